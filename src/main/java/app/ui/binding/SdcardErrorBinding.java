/*
 * Binds a LinearLayout panel with a message text and an ok text view; SdcardStatesBinding builds
 * it from its errorLayout child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SdcardErrorBinding implements ViewBinding {
  private final LinearLayout root;

  public final TextView text;

  public final TextView ok;

  private SdcardErrorBinding(LinearLayout root, TextView text, TextView ok) {
    this.root = root;
    this.text = text;
    this.ok = ok;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static SdcardErrorBinding bind(View rootView) {
    int id;
    missingId: {
      // The message view is looked up by errorText, not by an sdcard_ ID, and it is checked before
      // sdcard_error_ok, so it is the one named when both are missing.
      id = R.id.errorText;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.sdcard_error_ok;
      TextView ok = ViewBindings.findChildViewById(rootView, id);
      if (ok == null) {
        break missingId;
      }

      return new SdcardErrorBinding((LinearLayout) rootView, text, ok);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
