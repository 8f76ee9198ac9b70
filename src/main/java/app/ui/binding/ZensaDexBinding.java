/*
 * Binds a screen whose WindowInsetsLayout root holds a delete button, a save button and a
 * ConstraintLayout container, each found under a tour_poi ID. bind checks delete, save, then
 * container in that order and throws a NullPointerException naming the first one absent. Otherwise
 * it returns a binding in which root and contentRoot are the same view. Only bind is provided, so
 * the caller supplies the inflated root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;
import ch.syritra.views.WindowInsetsLayout;

import com.google.android.material.button.MaterialButton;

/**
 * A typed binding adapter over a tour POI.
 */
public final class ZensaDexBinding implements ViewBinding {

    /** The root view. */
    @NonNull
    private final WindowInsetsLayout root;

    /** The delete button. */
    @NonNull
    public final MaterialButton deleteButton;

    /** The content root. */
    @NonNull
    public final WindowInsetsLayout contentRoot;

    /** The save button. */
    @NonNull
    public final MaterialButton saveButton;

    /** The save button container. */
    @NonNull
    public final ConstraintLayout saveButtonContainer;

    /**
     * Initialise.
     */
    private ZensaDexBinding(@NonNull final WindowInsetsLayout root, @NonNull final MaterialButton deleteButton, @NonNull final WindowInsetsLayout contentRoot, @NonNull final MaterialButton saveButton, @NonNull final ConstraintLayout saveButtonContainer) {
        this.root = root;
        this.deleteButton = deleteButton;
        this.contentRoot = contentRoot;
        this.saveButton = saveButton;
        this.saveButtonContainer = saveButtonContainer;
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
    public static ZensaDexBinding bind(@NonNull final View root) {
        // missingId starts on the delete button and advances ahead of each later lookup, so it
        // always names the lookup that just failed.
        int missingId = R.id.tour_poi_delete_button;
        final MaterialButton deleteButton = ViewBindings.findChildViewById(root, R.id.tour_poi_delete_button);
        if (deleteButton != null) {
            // The cast is deferred until the delete button is found. A missing delete button is
            // therefore reported even for a root of the wrong type; after that, a wrong type
            // throws ClassCastException.
            final WindowInsetsLayout layout = (WindowInsetsLayout) root;
            missingId = R.id.tour_poi_save_button;
            final MaterialButton saveButton = ViewBindings.findChildViewById(root, R.id.tour_poi_save_button);
            if (saveButton != null) {
                // For example, with delete and save found but no container, the message names
                // R.id.tour_poi_save_button_container.
                missingId = R.id.tour_poi_save_button_container;
                final ConstraintLayout saveButtonContainer = ViewBindings.findChildViewById(root, R.id.tour_poi_save_button_container);
                if (saveButtonContainer != null) {
                    // layout fills both the root and contentRoot parameters, so getRoot and
                    // contentRoot return the same object.
                    return new ZensaDexBinding(layout, deleteButton, layout, saveButton, saveButtonContainer);
                }
            }
        }

        // Shared by all three failed checks. Only the first absent ID appears, because each later
        // lookup is nested inside the previous success.
        final String name = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
