/*
 * Wraps a view that has already been inflated, so callers get it typed as a FrameLayout, stored
 * once as the root and once as the container.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class ImageLoaderBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    private ImageLoaderBinding(
            @NonNull FrameLayout rootView,
            @NonNull FrameLayout container
    ) {
        this.rootView = rootView;
        this.container = container;
    }
    
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
    
    /**
     * Both fields receive the same cast object. An argument that is not a FrameLayout throws
     * ClassCastException, and a null one throws NullPointerException naming the parameter.
     */
    @NonNull
    public static ImageLoaderBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ImageLoaderBinding((FrameLayout) rootView, (FrameLayout) rootView);
    }
}
