/*
 * Binds a list row made of an icon and a text under a LinearLayout root; bind requires both, looks
 * up item_icon first, and reports the first missing one by resource name in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemIconTextBinding implements ViewBinding {
  private final LinearLayout root;

  public final ImageView icon;

  public final TextView text;

  private ItemIconTextBinding(LinearLayout root, ImageView icon, TextView text) {
    this.root = root;
    this.icon = icon;
    this.text = text;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static ItemIconTextBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.item_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.item_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // This line is reached only when both lookups returned views, so the icon and text fields of
      // a returned binding are never null.
      return new ItemIconTextBinding((LinearLayout) rootView, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
