/*
 * Binds a status panel rooted in a LinearLayout with two texts, one found under errorText and one
 * under sdcard_finished_ok. bind looks up the error text first, then the finished text, and throws
 * a NullPointerException naming whichever is absent first.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ch.syritra.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SdcardStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView sdcardFinishedOk;

  private SdcardStatusBinding(@NonNull LinearLayout rootView, @NonNull TextView errorText,
      @NonNull TextView sdcardFinishedOk) {
    this.rootView = rootView;
    this.errorText = errorText;
    this.sdcardFinishedOk = sdcardFinishedOk;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SdcardStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Uses the id errorText exactly as named in the layout, unlike the snake_case
      // sdcard_finished_ok looked up next.
      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.sdcard_finished_ok;
      TextView sdcardFinishedOk = ViewBindings.findChildViewById(rootView, id);
      if (sdcardFinishedOk == null) {
        break missingId;
      }

      // Both texts were found, so only now is the root cast to LinearLayout.
      return new SdcardStatusBinding((LinearLayout) rootView, errorText, sdcardFinishedOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
