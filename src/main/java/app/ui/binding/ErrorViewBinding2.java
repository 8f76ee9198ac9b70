/*
 * Binds the error layout's retry button, message text and title to typed fields so callers avoid
 * repeated ID lookups. Callers either use inflate to add the layout to a parent or call bind on a
 * view that already holds the three children. Both paths end in bind, which builds the immutable
 * holder or throws.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;

import com.google.android.material.button.MaterialButton;

public final class ErrorViewBinding2 implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton errorRetryButton;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView errorTitle;

  private ErrorViewBinding2(@NonNull View rootView, @NonNull MaterialButton errorRetryButton,
      @NonNull TextView errorText, @NonNull TextView errorTitle) {
    this.rootView = rootView;
    this.errorRetryButton = errorRetryButton;
    this.errorText = errorText;
    this.errorTitle = errorTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorViewBinding2 inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null parent attaches the inflated views to it, so the
    // parent, not the inflated view, becomes the root that getRoot returns.
    inflater.inflate(R.layout.view_error, parent);
    return bind(parent);
  }

  @NonNull
  public static ErrorViewBinding2 bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still set to that view; for example, a missing errorText
    // leaves id = R.id.errorText, which then names the resource in the thrown message.
    missingId: {
      id = R.id.errorRetryButton;
      MaterialButton errorRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (errorRetryButton == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.errorTitle;
      TextView errorTitle = ViewBindings.findChildViewById(rootView, id);
      if (errorTitle == null) {
        break missingId;
      }

      return new ErrorViewBinding2(rootView, errorRetryButton, errorText, errorTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
