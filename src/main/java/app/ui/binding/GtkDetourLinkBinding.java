/*
 * Binds a detour-link row: a LinearLayout root holding a group, a label and a type title, which
 * bind looks up in that order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GtkDetourLinkBinding implements ViewBinding {
  private final LinearLayout root;

  public final LinearLayout group;

  public final TextView label;

  public final TextView typeTitle;

  private GtkDetourLinkBinding(LinearLayout root, LinearLayout group, TextView label,
      TextView typeTitle) {
    this.root = root;
    this.group = group;
    this.label = label;
    this.typeTitle = typeTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static GtkDetourLinkBinding bind(View rootView) {
    int id;
    // Each null lookup breaks out of this block to the throw below; for example, if group and
    // label exist but gtk_detour_type_title does not, the exception names that third ID.
    missingId: {
      id = R.id.gtk_detour_link_group;
      LinearLayout group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.gtk_detour_link_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.gtk_detour_type_title;
      TextView typeTitle = ViewBindings.findChildViewById(rootView, id);
      if (typeTitle == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout root is another
      // view type.
      return new GtkDetourLinkBinding((LinearLayout) rootView, group, label, typeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
