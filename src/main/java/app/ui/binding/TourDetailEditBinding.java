/*
 * Binds an already-inflated overlay holding an edit and a cancel floating action button inside a
 * WindowInsetsLayout. Only bind is offered, so the caller inflates or obtains the root and passes
 * it in. The root is stored both as the value of getRoot and as container, so the two refer to the
 * same object.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;
import ch.syritra.views.WindowInsetsLayout;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * A typed binding adapter over the tour detail edit buttons.
 */
public final class TourDetailEditBinding implements ViewBinding {

    /** The root view. */
    @NonNull
    private final WindowInsetsLayout root;

    /** The edit button. */
    @NonNull
    public final ExtendedFloatingActionButton editButton;

    /** The cancel button. */
    @NonNull
    public final ExtendedFloatingActionButton cancelButton;

    /** The container. */
    @NonNull
    public final WindowInsetsLayout container;

    /**
     * Initialise.
     */
    private TourDetailEditBinding(@NonNull final WindowInsetsLayout root, @NonNull final ExtendedFloatingActionButton editButton, @NonNull final ExtendedFloatingActionButton cancelButton, @NonNull final WindowInsetsLayout container) {
        this.root = root;
        this.editButton = editButton;
        this.cancelButton = cancelButton;
        this.container = container;
    }

    /**
     * Get the root.
     */
    @Override
    @NonNull
    public WindowInsetsLayout getRoot() {
        return this.root;
    }

    /**
     * Bind the view.
     */
    @NonNull
    public static TourDetailEditBinding bind(@NonNull final View root) {
        // The ID to report stays on the edit button if that lookup fails. It moves to the cancel
        // button ID just before the second lookup, so the message names whichever button was
        // absent first.
        int missingId = R.id.tour_detail_edit_button;
        final ExtendedFloatingActionButton editButton = ViewBindings.findChildViewById(root, R.id.tour_detail_edit_button);
        if (editButton != null) {
            missingId = R.id.tour_detail_edit_cancel_button;
            final ExtendedFloatingActionButton cancelButton = ViewBindings.findChildViewById(root, R.id.tour_detail_edit_cancel_button);
            if (cancelButton != null) {
                // The same cast root fills both the root and the container parameters. A root of
                // any type other than WindowInsetsLayout throws ClassCastException here, after
                // both buttons were found.
                return new TourDetailEditBinding((WindowInsetsLayout) root, editButton, cancelButton, (WindowInsetsLayout) root);
            }
        }

        // getResourceName turns the integer ID into its package:type/entry form for the message.
        // It throws Resources.NotFoundException if the ID is unknown to these resources.
        final String name = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
