/*
 * Binds a layout whose only view is a TextView root with no children to look up, so bind just
 * casts what it is given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ch.syritra.R;

@SuppressWarnings({"unused", "RedundantSuppression", "SameReturnValue"})
public final class StartViaEndSegmentBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private StartViaEndSegmentBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static StartViaEndSegmentBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters but receives the view only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_start_via_end_segment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StartViaEndSegmentBinding bind(@NonNull View rootView) {
    // With no id lookups to fail, a null root is the only case checked before the cast. A root of
    // another type throws ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new StartViaEndSegmentBinding((TextView) rootView);
  }
}
