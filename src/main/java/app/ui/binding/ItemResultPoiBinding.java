package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds a POI result list item with an icon, a label and a subtitle.
 */
public final class ItemResultPoiBinding implements ViewBinding {
  private final LinearLayout root;

  public final ImageView icon;

  public final TextView label;

  public final TextView subtitle;

  private ItemResultPoiBinding(LinearLayout root, ImageView icon, TextView label,
      TextView subtitle) {
    this.root = root;
    this.icon = icon;
    this.label = label;
    this.subtitle = subtitle;
  }

  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Checks icon, then label, then subtitle; the first absent view ends the lookup and is named in
   * the exception.
   */
  public static ItemResultPoiBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.item_result_poi_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.item_result_poi_label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.item_result_poi_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout.
      return new ItemResultPoiBinding((LinearLayout) rootView, icon, label, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
