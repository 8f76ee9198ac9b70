/*
 * Wraps a layout whose root is itself an ErrorView, so root and errorView hold the same object and
 * bind needs no child lookup.
 */
package app.ui.binding;

import android.view.View;

import ch.syritra.views.ErrorView;
import androidx.viewbinding.ViewBinding;

public final class ErrorViewBinding implements ViewBinding {
  private final ErrorView root;

  public final ErrorView errorView;

  private ErrorViewBinding(ErrorView root, ErrorView errorView) {
    this.root = root;
    this.errorView = errorView;
  }

  public ErrorView getRoot() {
    return root;
  }

  public static ErrorViewBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ErrorView fails here with ClassCastException.
    ErrorView errorView = (ErrorView) rootView;

    return new ErrorViewBinding((ErrorView) rootView, errorView);
  }
}
