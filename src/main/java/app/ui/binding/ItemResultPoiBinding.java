/*
 * Keeps typed references to an icon and two text views of a result row, all found once by bind;
 * the private constructor makes bind the only way to build an instance.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds a POI result list item with an itemResultPoiIcon, a itemResultPoiLabel and a itemResultPoiSubtitle.
 */
public final class ItemResultPoiBinding implements ViewBinding {
  /**
   * root is the same view passed to bind, cast to LinearLayout; the three view fields lie beneath
   * it.
   */
  private final LinearLayout root;

  public final ImageView itemResultPoiIcon;

  public final TextView itemResultPoiLabel;

  public final TextView itemResultPoiSubtitle;

  private ItemResultPoiBinding(LinearLayout root, ImageView itemResultPoiIcon, TextView itemResultPoiLabel,
      TextView itemResultPoiSubtitle) {
    this.root = root;
    this.itemResultPoiIcon = itemResultPoiIcon;
    this.itemResultPoiLabel = itemResultPoiLabel;
    this.itemResultPoiSubtitle = itemResultPoiSubtitle;
  }

  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Checks itemResultPoiIcon, then itemResultPoiLabel, then itemResultPoiSubtitle; the first absent view ends the lookup and is named in
   * the exception.
   */
  public static ItemResultPoiBinding bind(View rootView) {
    // id is reassigned before each lookup, so when control breaks out of the block it still holds
    // the ID that failed; Java allows the label and the later String to share the name missingId.
    int id;
    missingId: {
      id = R.id.item_result_poi_icon;
      ImageView itemResultPoiIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemResultPoiIcon == null) {
        break missingId;
      }

      id = R.id.item_result_poi_label;
      TextView itemResultPoiLabel = ViewBindings.findChildViewById(rootView, id);
      if (itemResultPoiLabel == null) {
        break missingId;
      }

      id = R.id.item_result_poi_subtitle;
      TextView itemResultPoiSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (itemResultPoiSubtitle == null) {
        break missingId;
      }

      // Casting fails with ClassCastException if the bound view is not a LinearLayout, even when
      // all three children were found.
      return new ItemResultPoiBinding((LinearLayout) rootView, itemResultPoiIcon, itemResultPoiLabel, itemResultPoiSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
