/*
 * Binds a LinearLayout panel holding cancel and ok text views, a body text, a title and a top
 * image, all of them required. SdcardStatesBinding builds one of these from its beforeStartLayout
 * child, so a missing view here also makes that outer bind fail.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SdcardBeforeStartBinding implements ViewBinding {
  private final LinearLayout root;

  public final TextView cancel;

  public final TextView ok;

  public final TextView text;

  public final TextView title;

  public final ImageView topImage;

  private SdcardBeforeStartBinding(LinearLayout root, TextView cancel, TextView ok, TextView text,
      TextView title, ImageView topImage) {
    this.root = root;
    this.cancel = cancel;
    this.ok = ok;
    this.text = text;
    this.title = title;
    this.topImage = topImage;
  }

  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Lookups run cancel, ok, text, title, topImage; if both title and topImage are missing, only
   * sdcard_before_start_title appears in the exception, because the first break ends the search.
   */
  public static SdcardBeforeStartBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.sdcard_before_start_cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.sdcard_before_start_ok;
      TextView ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      id = R.id.sdcard_before_start_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.sdcard_before_start_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.sdcard_before_start_top_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      // Every field passed here has already been checked for null, so the binding never holds a
      // missing view.
      return new SdcardBeforeStartBinding((LinearLayout) rootView, cancel, ok, text, title,
          topImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
