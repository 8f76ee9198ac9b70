/*
 * Wraps a layout whose root is a WindowInsetsLayout holding one ComposeView, so callers can reach
 * both without repeated lookups. inflate builds the view tree and passes it to bind. bind finds
 * the ComposeView by id, casts the root, and stores both in an immutable instance. If the child is
 * absent, bind throws a NullPointerException that names the missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;

import ch.syritra.R;
import ch.ubique.libs.kt.view.WindowInsetsLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding for fragment_compose_view.xml
 */
public final class ComposeContentBinding implements ViewBinding {
  /**
   * bind casts whatever view it is given to this type, so a root of any other type fails with a
   * ClassCastException rather than the named NullPointerException.
   */
  @NonNull
  private final WindowInsetsLayout rootView;

  @NonNull
  public final ComposeView composeView;

  private ComposeContentBinding(@NonNull WindowInsetsLayout rootView,
      @NonNull ComposeView composeView) {
    this.rootView = rootView;
    this.composeView = composeView;
  }

  @NonNull
  public WindowInsetsLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComposeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the root gets layout params suited to the
    // parent but is not yet added. The next step adds it only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.fragment_compose_view, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComposeContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block while id still holds that lookup's resource id. A
    // successful lookup returns from inside the block, so the code after it runs only on a miss.
    missingId: {
      id = R.id.composeContent;
      ComposeView composeView = (ComposeView) ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      return new ComposeContentBinding((WindowInsetsLayout) rootView, composeView);
    }
    // Turns the numeric id into its resource name, so the exception message names the missing
    // view, here the entry ending in id/composeContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
