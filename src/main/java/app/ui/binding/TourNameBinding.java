/*
 * Binds the tour-name header: a text label, a Material text input layout with its edit field, and
 * a tour-type icon. bind resolves the four children in a fixed order and tracks the ID under test,
 * so the first absent one is named in the NullPointerException. The ConstraintLayout root is
 * stored twice, as root and as contentLayout, so both fields refer to the same view. No inflate
 * method exists, so the caller supplies the root.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * A typed binding adapter over a tour name.
 */
public final class TourNameBinding implements ViewBinding {

    /** The root view. */
    @NonNull
    private final ConstraintLayout root;

    /** The content layout. */
    @NonNull
    public final ConstraintLayout contentLayout;

    /** The name text view. */
    @NonNull
    public final TextView tourName;

    /** The input field. */
    @NonNull
    public final TextInputLayout nameInputLayout;

    /** The input text. */
    @NonNull
    public final TextInputEditText nameInputField;

    /** The icon. */
    @NonNull
    public final ImageView tourTypeIcon;

    /**
     * Initialise.
     */
    private TourNameBinding(
            @NonNull final ConstraintLayout root,
            @NonNull final ConstraintLayout contentLayout,
            @NonNull final TextView tourName,
            @NonNull final TextInputLayout nameInputLayout,
            @NonNull final TextInputEditText nameInputField,
            @NonNull final ImageView tourTypeIcon
    ) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.tourName = tourName;
        this.nameInputLayout = nameInputLayout;
        this.nameInputField = nameInputField;
        this.tourTypeIcon = tourTypeIcon;
    }

    /**
     * Get the root.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Bind the view.
     */
    @NonNull
    public static TourNameBinding bind(@NonNull final View root) {
        // The cast is done before any lookup. A root that is not a ConstraintLayout therefore
        // throws ClassCastException whether or not the children are present.
        final ConstraintLayout layout = (ConstraintLayout) root;
        // Each success advances missingId before the next lookup. For example, with the label and
        // input layout found but the edit field absent, the error names R.id.tour_name_input_field
        // and the icon is never searched.
        int missingId = R.id.tour_name;
        final TextView tourName = ViewBindings.findChildViewById(root, R.id.tour_name);
        if (tourName != null) {
            missingId = R.id.tour_name_input;
            final TextInputLayout inputLayout = ViewBindings.findChildViewById(root, R.id.tour_name_input);
            if (inputLayout != null) {
                missingId = R.id.tour_name_input_field;
                final TextInputEditText inputField = ViewBindings.findChildViewById(root, R.id.tour_name_input_field);
                if (inputField != null) {
                    missingId = R.id.tour_type_icon;
                    final ImageView image = ViewBindings.findChildViewById(root, R.id.tour_type_icon);
                    if (image != null) {
                        // layout is passed twice, filling root and contentLayout with the same
                        // object.
                        return new TourNameBinding(layout, layout, tourName, inputLayout, inputField, image);
                    }
                }
            }
        }

        // Reached from any of the four failed checks. Only the first absent ID is reported,
        // because the later lookups are nested inside the earlier successes.
        final String name = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
