package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds a selectable row: a selectableCheckmark image, a label, and a group that is the root itself.
 */
public final class SelectableBinding implements ViewBinding {
  private final LinearLayout root;

  public final ImageView selectableCheckmark;

  public final LinearLayout group;

  public final TextView label;

  private SelectableBinding(LinearLayout root, ImageView selectableCheckmark, LinearLayout group,
      TextView label) {
    this.root = root;
    this.selectableCheckmark = selectableCheckmark;
    this.group = group;
    this.label = label;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Only the selectableCheckmark and label are looked up; the group needs no lookup and can never be
   * reported as missing.
   */
  public static SelectableBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.selectable_checkmark;
      ImageView selectableCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (selectableCheckmark == null) {
        break missingId;
      }

      // The root layout doubles as the selectable group
      LinearLayout group = (LinearLayout) rootView;

      id = R.id.selectable_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Root and group are the same LinearLayout, so changes made through one show in the other.
      return new SelectableBinding((LinearLayout) rootView, selectableCheckmark, group, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
