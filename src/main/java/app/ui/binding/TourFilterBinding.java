/*
 * Binds the route filter row, whose only required child is a Material button under
 * R.id.tour_filter_button. inflate creates the row from R.layout.item_plus_my_route_filter and
 * passes it to bind. bind either returns the binding or throws a NullPointerException naming the
 * button's ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;

import com.google.android.material.button.MaterialButton;

public final class TourFilterBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton filterButton;

    private TourFilterBinding(
            @NonNull final LinearLayout rootView,
            @NonNull final MaterialButton filterButton
    ) {
        this.rootView = rootView;
        this.filterButton = filterButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TourFilterBinding inflate(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent, final boolean attachToParent) {
        // The false flag makes inflate return the row rather than parent, so bind searches the
        // row. Attaching, if requested, happens on the next lines.
        final View root = inflater.inflate(R.layout.item_plus_my_route_filter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TourFilterBinding bind(@NonNull final View rootView) {
        final MaterialButton button = ViewBindings.findChildViewById(rootView, R.id.tour_filter_button);

        // With a single required child the ID to report is fixed, so no tracking variable is
        // needed, unlike the bindings that check several IDs.
        if (button == null) {
            final String name = rootView.getResources().getResourceName(R.id.tour_filter_button);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }

        return new TourFilterBinding((LinearLayout) rootView, button);
    }
}
