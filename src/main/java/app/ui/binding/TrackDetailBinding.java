/*
 * Binds the track detail screen: a WindowInsetsLayout root with an included loading view, wrapped
 * in its own LoadingViewBinding, and a RecyclerView under R.id.track_detail_recycler_view. inflate
 * creates the screen from R.layout.fragment_chplus_track_detail and delegates to bind. bind checks
 * the loading view first and the recycler view second, and names the first one absent in a
 * NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;
import ch.syritra.views.WindowInsetsLayout;

public final class TrackDetailBinding implements ViewBinding {

    @NonNull
    private final WindowInsetsLayout rootView;

    @NonNull
    public final LoadingViewBinding loadingView;

    @NonNull
    public final RecyclerView recyclerView;

    private TrackDetailBinding(
            @NonNull final WindowInsetsLayout root,
            @NonNull final LoadingViewBinding loadingViewBinding,
            @NonNull final RecyclerView recyclerView) {
        this.rootView = root;
        this.loadingView = loadingViewBinding;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public WindowInsetsLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TrackDetailBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // Inflating with attach set to false returns the screen's own root, not parent. parent may
        // be null and is touched only when attachToParent is true.
        final View root = inflater.inflate(R.layout.fragment_chplus_track_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TrackDetailBinding bind(@NonNull final View rootView) {
        final View loadingView = ViewBindings.findChildViewById(rootView, R.id.loading_view);
        if (loadingView != null) {
            // Nested binding happens before the recycler lookup, so anything
            // LoadingViewBinding.bind throws propagates from here before the recycler view is
            // checked.
            final LoadingViewBinding loadingViewBinding = LoadingViewBinding.bind(loadingView);
            final RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.track_detail_recycler_view);
            if (recyclerView != null) {
                // The root is cast only after both children are found; a root of another type
                // throws ClassCastException.
                return new TrackDetailBinding((WindowInsetsLayout) rootView, loadingViewBinding, recyclerView);
            }
            final String name = rootView.getResources().getResourceName(R.id.track_detail_recycler_view);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        // Reached when the loading view is absent, in which case the recycler view was never
        // searched.
        final String name = rootView.getResources().getResourceName(R.id.loading_view);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
