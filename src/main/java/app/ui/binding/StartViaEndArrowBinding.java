/*
 * Binds a layout whose only view is an ImageView root with no children to look up, so bind just
 * casts what it is given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ch.syritra.R;

@SuppressWarnings({"unused", "RedundantSuppression", "SameReturnValue"})
public final class StartViaEndArrowBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private StartViaEndArrowBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static StartViaEndArrowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters but receives the view only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_start_via_end_arrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartViaEndArrowBinding bind(@NonNull View rootView) {
    // With no id lookups to fail, a null root is the only case checked before the cast. A root of
    // another type throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StartViaEndArrowBinding((ImageView) rootView);
  }
}
