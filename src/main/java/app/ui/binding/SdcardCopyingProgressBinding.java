/*
 * Binds a LinearLayout with a progress bar, a percentage text and a time text, which bind finds in
 * that order; any absent view stops the search and is named in a NullPointerException.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SdcardCopyingProgressBinding implements ViewBinding {
  private final LinearLayout root;

  public final ProgressBar progressBar;

  public final TextView percentage;

  public final TextView time;

  private SdcardCopyingProgressBinding(LinearLayout root, ProgressBar progressBar,
      TextView percentage, TextView time) {
    this.root = root;
    this.progressBar = progressBar;
    this.percentage = percentage;
    this.time = time;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Unlike SdcardCopyingBinding, this needs no cancel or text view, so a tree holding only the
   * three progress views binds here but not there.
   */
  public static SdcardCopyingProgressBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.sdcard_copying_progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sdcard_copying_progress_percentage;
      TextView percentage = ViewBindings.findChildViewById(rootView, id);
      if (percentage == null) {
        break missingId;
      }

      id = R.id.sdcard_copying_progress_time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The root cast to LinearLayout is separate from the child checks and throws
      // ClassCastException for another root type.
      return new SdcardCopyingProgressBinding((LinearLayout) rootView, progressBar, percentage,
          time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
