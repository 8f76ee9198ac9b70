/*
 * Binds the loading bottom-sheet layout, which is a ConstraintLayout root holding a label and a
 * progress bar. It can inflate the layout itself or bind a view that already sits in a larger
 * hierarchy, as OfflineSelectionBinding does for its loading area. Lookups run in order and throw
 * on the first view that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.syritra.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingViewBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * This is the same object as rootView, exposed publicly under a second name.
     */
    @NonNull
    public final ConstraintLayout contentView;

    @NonNull
    public final TextView label;

    @NonNull
    public final ProgressBar progressBar;

    private LoadingViewBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentView,
            @NonNull TextView label,
            @NonNull ProgressBar progressBar
    ) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.label = label;
        this.progressBar = progressBar;
    }
    
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
    
    @NonNull
    public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_loading_bottomsheet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static LoadingViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The cast happens before any lookup. A root of the wrong type therefore fails with
            // ClassCastException rather than with the missing-view message.
            ConstraintLayout contentView = (ConstraintLayout) rootView;

            id = R.id.loading_view_label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.loading_view_progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            return new LoadingViewBinding((ConstraintLayout) rootView, contentView, label, progressBar);
        }
        // Reached only through a break. At that point id holds whichever of the two IDs was not
        // found, and getResourceName turns it into a readable name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
