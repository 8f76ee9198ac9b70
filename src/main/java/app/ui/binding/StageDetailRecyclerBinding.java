/*
 * Binds a NestedScrollView-rooted layout that contains a single RecyclerView. The root also serves
 * as scrollView. bind casts the root, then looks up the recycler by id, and throws a
 * NullPointerException naming that id when it is absent.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import ch.syritra.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class StageDetailRecyclerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is not a child view. bind fills it with the cast root, so it is the same object as
   * rootView.
   */
  @NonNull
  public final NestedScrollView scrollView;

  private StageDetailRecyclerBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView scrollView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
  }

  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static StageDetailRecyclerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // This cast runs before id is assigned. A root that is not a NestedScrollView fails here
      // with a ClassCastException, before any lookup is made.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.stage_detail_recycler_view;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and scrollView refer to one view.
      return new StageDetailRecyclerBinding((NestedScrollView) rootView, scrollView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
