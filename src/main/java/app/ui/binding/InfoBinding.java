package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds an info block with a infoTitle and text under a LinearLayout root.
 */
public final class InfoBinding implements ViewBinding {
  private final LinearLayout root;

  public final TextView text;

  public final TextView infoTitle;

  private InfoBinding(LinearLayout root, TextView text, TextView infoTitle) {
    this.root = root;
    this.text = text;
    this.infoTitle = infoTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Throws NullPointerException naming the first missing ID; the text is checked before the infoTitle.
   */
  public static InfoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.infoText;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.infoTitle;
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      return new InfoBinding((LinearLayout) rootView, text, infoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
