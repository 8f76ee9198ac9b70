/*
 * Wraps a divider layout that has no addressable children, so the holder keeps only its root view;
 * inflate creates the layout and bind merely checks the root for null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ch.syritra.R;

import androidx.viewbinding.ViewBinding;

public final class OfflineDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private OfflineDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OfflineDividerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the parent supplies layout params without adding the
    // view; the explicit addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.item_offline_selection_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfflineDividerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new OfflineDividerBinding(rootView);
  }
}
