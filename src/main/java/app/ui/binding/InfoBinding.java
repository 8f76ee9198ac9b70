package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds an info block with a title and text under a LinearLayout root.
 */
public final class InfoBinding implements ViewBinding {
  private final LinearLayout root;

  public final TextView text;

  public final TextView title;

  private InfoBinding(LinearLayout root, TextView text, TextView title) {
    this.root = root;
    this.text = text;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Throws NullPointerException naming the first missing ID; the text is checked before the title.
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
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new InfoBinding((LinearLayout) rootView, text, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
