package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import j3.a_2;
import j3.b_2;

/**
 * Binds an info block with a infoTitle and text under a LinearLayout root.
 */
public final class InfoBinding implements a_2 {
  private final LinearLayout root;

  public final TextView text;

  public final TextView infoTitle;

  private InfoBinding(LinearLayout root, TextView text, TextView infoTitle) {
    this.root = root;
    this.text = text;
    this.infoTitle = infoTitle;
  }

  /**
   * Throws NullPointerException naming the first missing ID; the text is checked before the infoTitle.
   */
  public static InfoBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.infoText;
      TextView text = b_2.a(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.infoTitle;
      TextView infoTitle = b_2.a(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      return new InfoBinding((LinearLayout) rootView, text, infoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
