package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import j3.a_2;
import j3.b_2;

/**
 * Binds a layout with a LinearLayout root that holds a header title and header text.
 */
public final class HeaderBinding implements a_2 {
  private final LinearLayout root;

  public final TextView text;

  public final TextView title;

  private HeaderBinding(LinearLayout root, TextView text, TextView title) {
    this.root = root;
    this.text = text;
    this.title = title;
  }

  /**
   * Throws NullPointerException naming the first missing child ID; the title is checked only after
   * the text is found.
   */
  public static HeaderBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.headerText;
      TextView text = b_2.a(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.headerTitle;
      TextView title = b_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new HeaderBinding((LinearLayout) rootView, text, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
