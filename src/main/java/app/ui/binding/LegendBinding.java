/*
 * Inflates or binds the legend screen layout and exposes its list, close icon and title as typed
 * fields. Both inflate overloads lead into bind, which looks up each child by resource ID in a
 * fixed order and stops at the first one that is absent. The root must be a WindowInsetsLayout,
 * because bind casts it without checking its type first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import ch.syritra.R;
import ch.syritra.views.WindowInsetsLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LegendBinding implements ViewBinding {

    @NonNull
    private final WindowInsetsLayout rootView;

    @NonNull
    public final RecyclerView legendRecyclerView;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final TextView title;

    private LegendBinding(
            @NonNull WindowInsetsLayout rootView,
            @NonNull RecyclerView legendRecyclerView,
            @NonNull ImageView closeIcon,
            @NonNull TextView title
    ) {
        this.rootView = rootView;
        this.legendRecyclerView = legendRecyclerView;
        this.closeIcon = closeIcon;
        this.title = title;
    }
    
    @Override
    @NonNull
    public WindowInsetsLayout getRoot() {
        return rootView;
    }
    
    /**
     * Inflates with no parent, so the root gets no parent-derived layout params and is never
     * attached.
     */
    @NonNull
    public static LegendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    
    @NonNull
    public static LegendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so the parent only supplies layout params.
        // Attaching is done explicitly below when attachToParent is true, so the returned root is
        // always the inflated layout itself.
        View root = inflater.inflate(R.layout.activity_legend, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static LegendBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump straight to the throw while id still
        // holds the ID being searched. If the list and the icon are found but the title is not,
        // the message names the title.
        missingId: {
            id = R.id.legend_recycler_view;
            RecyclerView legendRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (legendRecyclerView == null) {
                break missingId;
            }

            id = R.id.plus_close_icon;
            ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new LegendBinding((WindowInsetsLayout) rootView, legendRecyclerView, closeIcon, title);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
