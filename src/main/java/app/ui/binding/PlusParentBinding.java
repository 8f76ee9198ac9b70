/*
 * Holds a parent screen layout rooted in a LinearLayout with two clickable FrameLayouts and a
 * ViewPager2. bind takes an already inflated root, resolves the maps option, the tours option and
 * the pager in that order, and returns the holder only when all three exist. Otherwise it throws a
 * NullPointerException naming the first id it did not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import ch.syritra.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PlusParentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout plusParentOptionMapsClickable;

  @NonNull
  public final FrameLayout plusParentOptionToursClickable;

  /**
   * The binding only exposes the pager; it sets no adapter or page state, which is left to
   * callers.
   */
  @NonNull
  public final ViewPager2 plusParentViewpager;

  private PlusParentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout plusParentOptionMapsClickable,
      @NonNull FrameLayout plusParentOptionToursClickable,
      @NonNull ViewPager2 plusParentViewpager) {
    this.rootView = rootView;
    this.plusParentOptionMapsClickable = plusParentOptionMapsClickable;
    this.plusParentOptionToursClickable = plusParentOptionToursClickable;
    this.plusParentViewpager = plusParentViewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlusParentBinding bind(@NonNull View rootView) {
    int id;
    // A labeled block instead of nested ifs: each absent view breaks out to the shared error path,
    // where id still names the view that was not found, e.g. plus_parent_viewpager when both
    // options were present.
    missingId: {
      id = R.id.plus_parent_option_maps_clickable;
      FrameLayout plusParentOptionMapsClickable = ViewBindings.findChildViewById(rootView, id);
      if (plusParentOptionMapsClickable == null) {
        break missingId;
      }

      id = R.id.plus_parent_option_tours_clickable;
      FrameLayout plusParentOptionToursClickable = ViewBindings.findChildViewById(rootView, id);
      if (plusParentOptionToursClickable == null) {
        break missingId;
      }

      id = R.id.plus_parent_viewpager;
      ViewPager2 plusParentViewpager = ViewBindings.findChildViewById(rootView, id);
      if (plusParentViewpager == null) {
        break missingId;
      }

      return new PlusParentBinding((LinearLayout) rootView, plusParentOptionMapsClickable,
          plusParentOptionToursClickable, plusParentViewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
