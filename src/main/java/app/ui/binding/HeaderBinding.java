/*
 * Binds a header whose LinearLayout root holds a text view and a title view; bind checks
 * headerText before headerTitle and throws a NullPointerException naming the first one it cannot
 * find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HeaderBinding implements ViewBinding {
  private final LinearLayout root;

  public final TextView text;

  public final TextView title;

  private HeaderBinding(LinearLayout root, TextView text, TextView title) {
    this.root = root;
    this.text = text;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static HeaderBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.headerText;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new HeaderBinding((LinearLayout) rootView, text, title);
    }
    // getResourceName turns the numeric ID into its full resource name for the message, so the
    // exception tells which layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
