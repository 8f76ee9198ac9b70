/*
 * Binds the tour-date row, exposing its date text and the Material button beside it as typed
 * fields. inflate creates the row from R.layout.item_plus_tour_date and delegates to bind. bind
 * resolves the date first and the button second. It either returns a complete binding or throws a
 * NullPointerException naming the first absent ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;

import com.google.android.material.button.MaterialButton;

/**
 * A typed binding adapter over a tour date.
 */
public final class TourDateBinding implements ViewBinding {

    /** The root view. */
    @NonNull
    private final LinearLayout root;

    /** The date text view. */
    @NonNull
    public final TextView date;

    /** The date picker button. */
    @NonNull
    public final MaterialButton datePickerButton;

    /**
     * Initialise.
     */
    private TourDateBinding(@NonNull final LinearLayout root, @NonNull final TextView date, @NonNull final MaterialButton datePickerButton) {
        this.root = root;
        this.date = date;
        this.datePickerButton = datePickerButton;
    }

    /**
     * Get the root.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * Bind the view.
     */
    @NonNull
    public static TourDateBinding bind(@NonNull final View root) {
        // Starts on the date ID, so a missing date is the one reported. It is overwritten with the
        // button ID only once the date lookup has succeeded.
        int missingId = R.id.tour_date;
        final TextView date = ViewBindings.findChildViewById(root, R.id.tour_date);
        if (date != null) {
            missingId = R.id.tour_date_picker_button;
            final MaterialButton datePickerButton = ViewBindings.findChildViewById(root, R.id.tour_date_picker_button);
            if (datePickerButton != null) {
                // Reaching this return means both lookups gave non-null views, which the @NonNull
                // fields rely on. The root must also really be a LinearLayout, or the cast throws
                // ClassCastException.
                return new TourDateBinding((LinearLayout) root, date, datePickerButton);
            }
        }

        final String name = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Inflate the view.
     */
    @NonNull
    public static TourDateBinding inflate(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent, final boolean attachToParent) {
        // Passing false keeps LayoutInflater from returning parent as the result, so bind below
        // receives the row. attachToParent then decides whether the row is added explicitly.
        final View root = inflater.inflate(R.layout.item_plus_tour_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
