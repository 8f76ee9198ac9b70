/*
 * Binds a NestedScrollView root holding a RecyclerView, an ErrorView and a nested loading-view
 * binding. bind looks these up in that order, wraps the loading view in LoadingViewBinding, and
 * throws on the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;
import ch.syritra.views.ErrorView;

@SuppressWarnings({"unused", "RedundantSuppression", "SameReturnValue"})
public final class PoiDetailListBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  // Shares its id name with the LinearLayout field in PoiDetailBinding, but here it must be a
  // RecyclerView; the typed local in bind fails with ClassCastException otherwise.
  @NonNull
  public final RecyclerView detailContent;

  @NonNull
  public final ErrorView errorView;

  @NonNull
  public final LoadingViewBinding loadingView;

  private PoiDetailListBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView detailContent, @NonNull ErrorView errorView,
      @NonNull LoadingViewBinding loadingView) {
    this.rootView = rootView;
    this.detailContent = detailContent;
    this.errorView = errorView;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PoiDetailListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.detailContent;
      RecyclerView detailContent = ViewBindings.findChildViewById(rootView, id);
      if (detailContent == null) {
        break missingId;
      }

      id = R.id.errorView;
      ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The found view is handed to the nested binding, which becomes the loadingView field.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      // The cast requires the root to be a NestedScrollView.
      return new PoiDetailListBinding((NestedScrollView) rootView, detailContent, errorView, binding_loadingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
