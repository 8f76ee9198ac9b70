package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds a link row made of a linkTitle and a Button under a LinearLayout root.
 */
public final class LinkBinding implements ViewBinding {
  private final LinearLayout root;

  public final Button button;

  public final TextView linkTitle;

  private LinkBinding(LinearLayout root, Button button, TextView linkTitle) {
    this.root = root;
    this.button = button;
    this.linkTitle = linkTitle;
  }

  public LinearLayout getRoot() {
    return root;
  }

  /**
   * The button is checked before the linkTitle; the first view not found is the one named in the
   * exception.
   */
  public static LinkBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.linkButton;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.linkTitle;
      TextView linkTitle = ViewBindings.findChildViewById(rootView, id);
      if (linkTitle == null) {
        break missingId;
      }

      return new LinkBinding((LinearLayout) rootView, button, linkTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
