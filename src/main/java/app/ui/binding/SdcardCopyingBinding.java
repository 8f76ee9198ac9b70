/*
 * Binds a LinearLayout panel with a cancel text, a progress bar, an info FrameLayout, percentage
 * and time texts, and a body text. All six views are required; bind looks them up in declaration
 * order and throws a NullPointerException naming the first one absent. SdcardStatesBinding builds
 * this binding from its copyLayout child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.syritra.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SdcardCopyingBinding implements ViewBinding {
  private final LinearLayout root;

  public final TextView cancel;

  public final ProgressBar progressBar;

  /**
   * infoGroup is kept as its own field, even though percentage and time are looked up directly
   * from the root rather than from inside it.
   */
  public final FrameLayout infoGroup;

  public final TextView percentage;

  public final TextView time;

  public final TextView text;

  private SdcardCopyingBinding(LinearLayout root, TextView cancel, ProgressBar progressBar,
      FrameLayout infoGroup, TextView percentage, TextView time, TextView text) {
    this.root = root;
    this.cancel = cancel;
    this.progressBar = progressBar;
    this.infoGroup = infoGroup;
    this.percentage = percentage;
    this.time = time;
    this.text = text;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static SdcardCopyingBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.sdcard_copying_cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.sdcard_copying_progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.sdcard_copying_progress_info_group;
      FrameLayout infoGroup = ViewBindings.findChildViewById(rootView, id);
      if (infoGroup == null) {
        break missingId;
      }

      // The progress bar, percentage and time IDs are the same ones SdcardCopyingProgressBinding
      // looks up, so both bindings can find them under one tree.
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

      id = R.id.sdcard_copying_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // Argument order must match the constructor: cancel, progressBar, infoGroup, percentage,
      // time, text; all of them are non-null here.
      return new SdcardCopyingBinding((LinearLayout) rootView, cancel, progressBar, infoGroup,
          percentage, time, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
