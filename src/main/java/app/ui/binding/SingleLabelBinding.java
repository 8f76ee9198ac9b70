/*
 * Wraps a one-label row: a LinearLayout root holding a TextView under tour_list_item_label.
 * inflate creates the row from its layout, optionally adds it to the parent, then calls bind,
 * which fails with a NullPointerException naming that id if the label is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.syritra.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SingleLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tourListItemLabel;

  private SingleLabelBinding(@NonNull LinearLayout rootView, @NonNull TextView tourListItemLabel) {
    this.rootView = rootView;
    this.tourListItemLabel = tourListItemLabel;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleLabelBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the row itself rather than parent, which bind
    // needs, while parent still sets its layout params.
    View root = inflater.inflate(R.layout.item_single_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SingleLabelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tour_list_item_label;
      TextView tourListItemLabel = ViewBindings.findChildViewById(rootView, id);
      if (tourListItemLabel == null) {
        break missingId;
      }

      return new SingleLabelBinding((LinearLayout) rootView, tourListItemLabel);
    }
    // With a single lookup, id can only be R.id.tour_list_item_label when this line runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
