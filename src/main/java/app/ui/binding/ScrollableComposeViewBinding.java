/*
 * Holds the ComposeView of a scrollable compose fragment layout inside a WindowInsetsLayout root.
 * inflate creates the layout detached and passes its root to bind, which finds the ComposeView or
 * throws naming its ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;

import ch.syritra.R;
import ch.ubique.libs.kt.view.WindowInsetsLayout;

/**
 * Type-safe view binding for layout R.layout.fragment_scrollable_compose_view.
 */
public final class ScrollableComposeViewBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public WindowInsetsLayout getRoot() {
    return rootView;
  }

  @NonNull
  private final WindowInsetsLayout rootView;

  @NonNull
  public final ComposeView composeContent;

  private ScrollableComposeViewBinding(@NonNull WindowInsetsLayout rootView,
      @NonNull ComposeView composeContent) {
    this.rootView = rootView;
    this.composeContent = composeContent;
  }

  @NonNull
  public static ScrollableComposeViewBinding inflate(@NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_scrollable_compose_view, parent, false);
    // parent is used only for layout params during inflation. With attachToParent true it must be
    // non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollableComposeViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.composeContent;
      ComposeView composeContent = (ComposeView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (composeContent == null) {
        break missingId;
      }

      // Only this cast checks the root type, so a root that is not a WindowInsetsLayout fails here
      // with ClassCastException after the child lookup has succeeded.
      return new ScrollableComposeViewBinding((WindowInsetsLayout) rootView, composeContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
