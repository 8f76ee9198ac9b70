/*
 * Inflates or binds the tour list search row, a FrameLayout root holding a Material text input
 * layout and its edit field. inflate delegates to bind, which finds the edit field and then the
 * input layout by ID and throws on the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.syritra.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TourListSearchBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextInputEditText tourListSearchField;

    @NonNull
    public final TextInputLayout searchLayout;

    private TourListSearchBinding(
            @NonNull FrameLayout rootView,
            @NonNull TextInputEditText tourListSearchField,
            @NonNull TextInputLayout searchLayout
    ) {
        this.rootView = rootView;
        this.tourListSearchField = tourListSearchField;
        this.searchLayout = searchLayout;
    }
    
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
    
    @NonNull
    public static TourListSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed to the inflater only for layout params. The root is attached by
        // hand when attachToParent is true.
        View root = inflater.inflate(R.layout.item_plus_tour_list_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static TourListSearchBinding bind(@NonNull View rootView) {
        int id;
        // The edit field is looked up before its layout, so if both are missing the message names
        // tour_list_search_field. id carries the last attempted ID into the throw.
        missingId: {
            id = R.id.tour_list_search_field;
            TextInputEditText tourListSearchField = ViewBindings.findChildViewById(rootView, id);
            if (tourListSearchField == null) {
                break missingId;
            }

            id = R.id.tour_list_search_layout;
            TextInputLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after both lookups succeed, so a wrong root
            // type surfaces as ClassCastException here rather than earlier.
            return new TourListSearchBinding((FrameLayout) rootView, tourListSearchField, searchLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
