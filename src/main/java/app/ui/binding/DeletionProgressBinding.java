/*
 * Wraps a LinearLayout root and its single ProgressBar. bind finds the bar by ID and throws a
 * NullPointerException naming that ID if it is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import ch.syritra.R;

/**
 * Type-safe view binding for the deletion and copying progress layout.
 */
public final class DeletionProgressBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  private DeletionProgressBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeletionProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.deletion_copying_progress_bar;
      ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root cast runs only after the bar is found, so a missing bar is reported before a root
      // of the wrong type would raise ClassCastException.
      return new DeletionProgressBinding((LinearLayout) rootView, progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
