/*
 * Binds the offline maps management screen and exposes its action buttons, storage labels, SD card
 * warning, zoom action views and saved-maps group as typed fields. Only binding of an existing
 * view is offered here, with no inflate helper, so the caller must inflate the layout first. bind
 * resolves each child by resource ID in a fixed order, stops at the first one missing, and then
 * passes all the views to a private constructor. The root doubles as contentRoot and must be a
 * WindowInsetsLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import ch.syritra.R;
import ch.syritra.views.WindowInsetsLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MyOfflineCardsBinding implements ViewBinding {

    /**
     * Returned by getRoot. The same object is also published as contentRoot.
     */
    @NonNull
    private final WindowInsetsLayout rootView;

    @NonNull
    public final LinearLayout deleteCardsButton;

    @NonNull
    public final LinearLayout downloadButton;

    @NonNull
    public final LinearLayout progressView;

    @NonNull
    public final LinearLayout savedMapsGroup;

    @NonNull
    public final LinearLayout updateCardsButton;

    @NonNull
    public final View dividerView;

    @NonNull
    public final View statsDivider;

    @NonNull
    public final WindowInsetsLayout contentRoot;

    @NonNull
    public final ConstraintLayout zoomActionGroup;

    @NonNull
    public final ImageView infoButton;

    @NonNull
    public final ImageView zoomActionIcon;

    @NonNull
    public final TextView freeSpaceLabel;

    @NonNull
    public final TextView sdCardLabel;

    @NonNull
    public final TextView sdCardWarning;

    @NonNull
    public final TextView titleLabel;

    @NonNull
    public final TextView usedSpaceLabel;

    @NonNull
    public final TextView zoomActionLabel;

    @NonNull
    public final TextView zoomActionTitle;

    /**
     * The parameter order differs from both the field order and the lookup order, and several
     * neighbours share a type (LinearLayout, TextView, View). Swapping two same-typed arguments
     * therefore compiles cleanly but silently binds the wrong view, so match the call in bind by
     * name when editing it.
     */
    private MyOfflineCardsBinding(
            @NonNull WindowInsetsLayout rootView,
            @NonNull View statsDivider,
            @NonNull WindowInsetsLayout contentRoot,
            @NonNull LinearLayout deleteCardsButton,
            @NonNull ImageView infoButton,
            @NonNull LinearLayout updateCardsButton,
            @NonNull TextView freeSpaceLabel,
            @NonNull TextView sdCardLabel,
            @NonNull TextView sdCardWarning,
            @NonNull TextView titleLabel,
            @NonNull TextView usedSpaceLabel,
            @NonNull LinearLayout downloadButton,
            @NonNull LinearLayout progressView,
            @NonNull View dividerView,
            @NonNull ConstraintLayout zoomActionGroup,
            @NonNull ImageView zoomActionIcon,
            @NonNull TextView zoomActionLabel,
            @NonNull TextView zoomActionTitle,
            @NonNull LinearLayout savedMapsGroup
    ) {
        this.rootView = rootView;
        this.contentRoot = contentRoot;
        this.deleteCardsButton = deleteCardsButton;
        this.infoButton = infoButton;
        this.updateCardsButton = updateCardsButton;
        this.dividerView = dividerView;
        this.statsDivider = statsDivider;
        this.freeSpaceLabel = freeSpaceLabel;
        this.sdCardLabel = sdCardLabel;
        this.sdCardWarning = sdCardWarning;
        this.titleLabel = titleLabel;
        this.usedSpaceLabel = usedSpaceLabel;
        this.downloadButton = downloadButton;
        this.progressView = progressView;
        this.zoomActionGroup = zoomActionGroup;
        this.zoomActionIcon = zoomActionIcon;
        this.zoomActionLabel = zoomActionLabel;
        this.zoomActionTitle = zoomActionTitle;
        this.savedMapsGroup = savedMapsGroup;
    }
    
    @Override
    @NonNull
    public WindowInsetsLayout getRoot() {
        return rootView;
    }
    
    @NonNull
    public static MyOfflineCardsBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching. When a search returns null, the break lands on the
        // throw with id naming that view: if the delete button is present but the update button is
        // not, the message names my_offline_cards_update.
        missingId: {
            id = R.id.my_offline_cards_delete;
            // Each typed lookup casts its result to the declared type. A view that has the right
            // ID but a different class throws ClassCastException instead of the missing-view
            // message.
            LinearLayout deleteCardsButton = ViewBindings.findChildViewById(rootView, id);
            if (deleteCardsButton == null) {
                break missingId;
            }

            // The root is cast only after the first lookup succeeds. A missing delete button is
            // therefore reported as a missing view even when the root has the wrong type;
            // otherwise a root that is not a WindowInsetsLayout throws ClassCastException here.
            WindowInsetsLayout contentRoot = (WindowInsetsLayout) rootView;

            id = R.id.my_offline_cards_update;
            LinearLayout updateCardsButton = ViewBindings.findChildViewById(rootView, id);
            if (updateCardsButton == null) {
                break missingId;
            }

            // Both dividers are declared as plain View, so any widget class under these IDs
            // satisfies the lookup.
            id = R.id.offline_map_divider;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            id = R.id.offline_map_divider_stats;
            View statsDivider = ViewBindings.findChildViewById(rootView, id);
            if (statsDivider == null) {
                break missingId;
            }

            id = R.id.offline_map_download;
            LinearLayout downloadButton = ViewBindings.findChildViewById(rootView, id);
            if (downloadButton == null) {
                break missingId;
            }

            id = R.id.offline_map_free_space;
            TextView freeSpaceLabel = ViewBindings.findChildViewById(rootView, id);
            if (freeSpaceLabel == null) {
                break missingId;
            }

            id = R.id.offline_map_info;
            ImageView infoButton = ViewBindings.findChildViewById(rootView, id);
            if (infoButton == null) {
                break missingId;
            }

            id = R.id.offline_map_progress_view;
            LinearLayout progressView = ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }

            id = R.id.offline_map_saved_maps_group;
            LinearLayout savedMapsGroup = ViewBindings.findChildViewById(rootView, id);
            if (savedMapsGroup == null) {
                break missingId;
            }

            id = R.id.offline_map_sd_card;
            TextView sdCardLabel = ViewBindings.findChildViewById(rootView, id);
            if (sdCardLabel == null) {
                break missingId;
            }

            id = R.id.offline_map_sd_card_availability_warning;
            TextView sdCardWarning = ViewBindings.findChildViewById(rootView, id);
            if (sdCardWarning == null) {
                break missingId;
            }

            id = R.id.offline_map_title;
            TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }

            id = R.id.offline_map_used_space;
            TextView usedSpaceLabel = ViewBindings.findChildViewById(rootView, id);
            if (usedSpaceLabel == null) {
                break missingId;
            }

            id = R.id.offline_map_zoom_action_group;
            ConstraintLayout zoomActionGroup = ViewBindings.findChildViewById(rootView, id);
            if (zoomActionGroup == null) {
                break missingId;
            }

            id = R.id.offline_map_zoom_action_icon;
            ImageView zoomActionIcon = ViewBindings.findChildViewById(rootView, id);
            if (zoomActionIcon == null) {
                break missingId;
            }

            id = R.id.offline_map_zoom_action_label;
            TextView zoomActionLabel = ViewBindings.findChildViewById(rootView, id);
            if (zoomActionLabel == null) {
                break missingId;
            }

            id = R.id.offline_map_zoom_action_title;
            TextView zoomActionTitle = ViewBindings.findChildViewById(rootView, id);
            if (zoomActionTitle == null) {
                break missingId;
            }

            // Reached only when every lookup returned non-null. The root is cast again here, so it
            // is the same object as contentRoot.
            return new MyOfflineCardsBinding((WindowInsetsLayout) rootView, statsDivider, contentRoot, deleteCardsButton, infoButton, updateCardsButton, freeSpaceLabel, sdCardLabel, sdCardWarning, titleLabel, usedSpaceLabel, downloadButton, progressView, dividerView, zoomActionGroup, zoomActionIcon, zoomActionLabel, zoomActionTitle, savedMapsGroup);
        }
        // Runs only after a break. getResourceName turns the numeric ID into its resource name for
        // the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
