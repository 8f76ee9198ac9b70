/*
 * Binds the tour list screen, a WindowInsetsLayout root holding an included loading view and a
 * RecyclerView. inflate creates it from R.layout.fragment_chplus_tour_list and calls bind. bind
 * first wraps the loading view in its own LoadingViewBinding, then finds the recycler view under
 * R.id.plus_recycler_view. Either child being absent ends in a NullPointerException naming that
 * ID.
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

public final class TourListBinding implements ViewBinding {

    @NonNull
    private final WindowInsetsLayout rootView;

    @NonNull
    public final LoadingViewBinding loadingView;

    @NonNull
    public final RecyclerView recyclerView;

    private TourListBinding(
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
    public static TourListBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent, final boolean attachToParent) {
        // parent is @Nullable here. It is only dereferenced when attachToParent is true; otherwise
        // it serves solely as the layout-params source for inflate.
        final View root = inflater.inflate(R.layout.fragment_chplus_tour_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TourListBinding bind(@NonNull final View rootView) {
        // The loading view is fetched as a plain View and handed to LoadingViewBinding.bind, so
        // its inner views are resolved by that binding. Anything that call throws escapes before
        // the recycler view is looked up.
        final View loadingView = ViewBindings.findChildViewById(rootView, R.id.loading_view);
        if (loadingView != null) {
            final LoadingViewBinding loadingViewBinding = LoadingViewBinding.bind(loadingView);
            final RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.plus_recycler_view);
            if (recyclerView != null) {
                return new TourListBinding((WindowInsetsLayout) rootView, loadingViewBinding, recyclerView);
            }
            // Each failure branch names its own ID directly instead of tracking a variable. This
            // branch is reached only when the loading view was found and bound.
            final String name = rootView.getResources().getResourceName(R.id.plus_recycler_view);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        final String name = rootView.getResources().getResourceName(R.id.loading_view);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
