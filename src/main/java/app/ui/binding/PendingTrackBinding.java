/*
 * Wraps an inflated pending-track row and exposes its icon and title as typed fields. inflate
 * builds the row from R.layout.item_plus_pending_track and hands it to bind; a caller may also
 * call bind on a row it inflated itself. bind looks up both children once. If either is absent it
 * throws a NullPointerException naming that ID, so no instance is ever created with an unresolved
 * field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.syritra.R;

/**
 * A typed binding adapter over a pending track view.
 */
public final class PendingTrackBinding implements ViewBinding {

    /** The root view. */
    @NonNull
    private final LinearLayout root;

    /** The icon view. */
    @NonNull
    public final ImageView pendingIcon;

    /** The title view. */
    @NonNull
    public final TextView pendingTitle;

    /**
     * Initialise.
     */
    private PendingTrackBinding(final @NonNull LinearLayout root, @NonNull final ImageView pendingIcon, @NonNull final TextView pendingTitle) {
        this.root = root;
        this.pendingIcon = pendingIcon;
        this.pendingTitle = pendingTitle;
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
    public static PendingTrackBinding bind(@NonNull final View root) {
        // missingId is moved to the next ID before each lookup, so after a failed check it holds
        // the ID that was not found. For example, with the icon present but the title absent, it
        // ends as R.id.pending_track_title.
        int missingId = R.id.pending_icon;
        final ImageView icon = ViewBindings.findChildViewById(root, R.id.pending_icon);
        if (icon != null) {
            missingId = R.id.pending_track_title;
            final TextView title = ViewBindings.findChildViewById(root, R.id.pending_track_title);
            if (title != null) {
                // The cast runs only after both children are found, so a root that is not a
                // LinearLayout throws ClassCastException rather than the missing-view error.
                return new PendingTrackBinding((LinearLayout) root, icon, title);
            }
        }

        final String name = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * Inflate the view.
     */
    @NonNull
    public static PendingTrackBinding inflate(@NonNull final LayoutInflater inflater, @NonNull final ViewGroup parent, final boolean attachToParent) {
        // With attach set to false, LayoutInflater returns the row itself rather than parent,
        // which is what bind needs to search. Adding to parent is then done by hand.
        final View root = inflater.inflate(R.layout.item_plus_pending_track, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
