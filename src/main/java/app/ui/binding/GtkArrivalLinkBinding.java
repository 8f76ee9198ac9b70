/*
 * Binds an arrival-link row: a LinearLayout root with a group, an icon and a label found beneath
 * it. bind looks up these three views in that order and returns a binding only when all of them
 * exist.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GtkArrivalLinkBinding implements ViewBinding {
  private final LinearLayout root;

  public final LinearLayout group;

  public final ImageView icon;

  public final TextView label;

  private GtkArrivalLinkBinding(LinearLayout root, LinearLayout group, ImageView icon,
      TextView label) {
    this.root = root;
    this.group = group;
    this.icon = icon;
    this.label = label;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static GtkArrivalLinkBinding bind(View rootView) {
    // id keeps the last ID tried, so after a break out of the labelled block it names the view
    // that was missing; the label and the String below share a name but not a namespace.
    int id;
    missingId: {
      id = R.id.gtk_arrival_link_group;
      LinearLayout group = ViewBindings.findChildViewById(rootView, id);
      if (group == null) {
        break missingId;
      }

      id = R.id.gtk_arrival_link_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.gtk_arrival_link_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new GtkArrivalLinkBinding((LinearLayout) rootView, group, icon, label);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
