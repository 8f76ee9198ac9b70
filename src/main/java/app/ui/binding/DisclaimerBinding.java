/*
 * Binds a disclaimer layout whose root is a WindowInsetsLayout, exposing its close image and its
 * link MaterialButton as final fields. Callers pass an already inflated root to bind, which looks
 * up both children by id and returns the holder, or throws a NullPointerException naming the first
 * id it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import ch.syritra.R;
import ch.syritra.views.WindowInsetsLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DisclaimerBinding implements ViewBinding {
  @NonNull
  private final WindowInsetsLayout rootView;

  @NonNull
  public final ImageView disclaimerCloseButton;

  @NonNull
  public final MaterialButton disclaimerLinkButton;

  private DisclaimerBinding(@NonNull WindowInsetsLayout rootView,
      @NonNull ImageView disclaimerCloseButton, @NonNull MaterialButton disclaimerLinkButton) {
    this.rootView = rootView;
    this.disclaimerCloseButton = disclaimerCloseButton;
    this.disclaimerLinkButton = disclaimerLinkButton;
  }

  @Override
  @NonNull
  public WindowInsetsLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisclaimerBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the shared error path below; id
    // always holds the id tried last, so the message names the view that was absent.
    missingId: {
      id = R.id.disclaimer_close_button;
      ImageView disclaimerCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerCloseButton == null) {
        break missingId;
      }

      id = R.id.disclaimer_link_button;
      MaterialButton disclaimerLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerLinkButton == null) {
        break missingId;
      }

      return new DisclaimerBinding((WindowInsetsLayout) rootView, disclaimerCloseButton,
          disclaimerLinkButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
