/*
 * Binds a tour detail screen rooted in a WindowInsetsLayout with a nested loading-view binding and
 * a RecyclerView. inflate creates the screen from its layout and calls bind. bind wraps the
 * loading view first, then requires the recycler, and throws a NullPointerException naming the
 * first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ch.syritra.R;
import ch.syritra.views.WindowInsetsLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TourDetailBinding implements ViewBinding {
  @NonNull
  private final WindowInsetsLayout rootView;

  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final RecyclerView tourDetailRecyclerView;

  private TourDetailBinding(@NonNull WindowInsetsLayout rootView,
      @NonNull LoadingViewBinding loadingView, @NonNull RecyclerView tourDetailRecyclerView) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.tourDetailRecyclerView = tourDetailRecyclerView;
  }

  @NonNull
  public WindowInsetsLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TourDetailBinding inflate(@NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the screen root that bind casts to
    // WindowInsetsLayout; a non-null parent only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_chplus_tour_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TourDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loading_view;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Wrapping happens before the recycler lookup, so the nested binding is built even when bind
      // later throws for an absent tour_detail_recycler_view.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.tour_detail_recycler_view;
      RecyclerView tourDetailRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tourDetailRecyclerView == null) {
        break missingId;
      }

      return new TourDetailBinding((WindowInsetsLayout) rootView, binding_loadingView,
          tourDetailRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
