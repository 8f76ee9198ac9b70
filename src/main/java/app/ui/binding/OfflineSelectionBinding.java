/*
 * Inflates or binds the offline map selection fragment layout and exposes its sections, labels,
 * progress bar, error view and scroll container as typed fields. The loading area is not held as a
 * plain view: bind finds its container and binds it through LoadingViewBinding, so this binding
 * owns a nested binding. All other children are resolved by ID in a fixed order, and the first
 * absent one ends binding with a NullPointerException naming it. The root must be a
 * WindowInsetsLayout and is published both through getRoot and as contentRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import ch.syritra.R;
import ch.syritra.views.ErrorView;
import ch.syritra.views.WindowInsetsLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class OfflineSelectionBinding implements ViewBinding {

    @NonNull
    private final WindowInsetsLayout rootView;

    @NonNull
    public final RecyclerView layerRecyclerView;

    @NonNull
    public final ImageView infoButton;

    /**
     * This is the same object as rootView, published under a second name.
     */
    @NonNull
    public final WindowInsetsLayout contentRoot;

    @NonNull
    public final TextView routeCounterLabel;

    @NonNull
    public final LinearLayout offlineSelectionRouteSection;

    @NonNull
    public final TextView offlineSelectionSavedLabel;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView offlineSelectionSdCardAvailabilityWarning;

    @NonNull
    public final ErrorView offlineSelectionErrorView;

    @NonNull
    public final LinearLayout offlineSelectionFullContentGroup;

    @NonNull
    public final ProgressBar offlineSelectionProcessingProgressBar;

    @NonNull
    public final ConstraintLayout storageGroup;

    /**
     * Nested binding for the loading area. Its label and progress bar are reached through this
     * field, for example loadingLayout.progressBar.
     */
    @NonNull
    public final LoadingViewBinding loadingLayout;

    @NonNull
    public final TextView routeStageNumber;

    @NonNull
    public final TextView routeStageTitle;

    @NonNull
    public final LinearLayout offlineSelectionOptionsSection;

    @NonNull
    public final TextView storageSpaceInfoLabel;

    @NonNull
    public final TextView offlineSelectionStorageSpaceWarning;

    @NonNull
    public final LinearLayout offlineSelectionStorageSection;

    /**
     * Twenty arguments, many of them TextView or LinearLayout, arrive in an order unlike both the
     * fields and the lookups. Same-typed arguments can be swapped without a compile error, so keep
     * the call in bind aligned by name.
     */
    private OfflineSelectionBinding(
            @NonNull WindowInsetsLayout rootView,
            @NonNull ErrorView offlineSelectionErrorView,
            @NonNull LinearLayout offlineSelectionFullContentGroup,
            @NonNull ImageView infoButton,
            @NonNull RecyclerView layerRecyclerView,
            @NonNull ProgressBar offlineSelectionProcessingProgressBar,
            @NonNull LinearLayout offlineSelectionOptionsSection,
            @NonNull WindowInsetsLayout contentRoot,
            @NonNull TextView routeCounterLabel,
            @NonNull LinearLayout offlineSelectionRouteSection,
            @NonNull LoadingViewBinding loadingLayout,
            @NonNull TextView routeStageNumber,
            @NonNull TextView routeStageTitle,
            @NonNull ConstraintLayout storageGroup,
            @NonNull LinearLayout offlineSelectionStorageSection,
            @NonNull TextView offlineSelectionSavedLabel,
            @NonNull NestedScrollView scrollView,
            @NonNull TextView offlineSelectionSdCardAvailabilityWarning,
            @NonNull TextView storageSpaceInfoLabel,
            @NonNull TextView offlineSelectionStorageSpaceWarning
    ) {
        this.rootView = rootView;
        this.layerRecyclerView = layerRecyclerView;
        this.infoButton = infoButton;
        this.contentRoot = contentRoot;
        this.routeCounterLabel = routeCounterLabel;
        this.offlineSelectionRouteSection = offlineSelectionRouteSection;
        this.offlineSelectionSavedLabel = offlineSelectionSavedLabel;
        this.scrollView = scrollView;
        this.offlineSelectionSdCardAvailabilityWarning = offlineSelectionSdCardAvailabilityWarning;
        this.offlineSelectionErrorView = offlineSelectionErrorView;
        this.offlineSelectionFullContentGroup = offlineSelectionFullContentGroup;
        this.offlineSelectionProcessingProgressBar = offlineSelectionProcessingProgressBar;
        this.storageGroup = storageGroup;
        this.loadingLayout = loadingLayout;
        this.routeStageNumber = routeStageNumber;
        this.routeStageTitle = routeStageTitle;
        this.offlineSelectionOptionsSection = offlineSelectionOptionsSection;
        this.storageSpaceInfoLabel = storageSpaceInfoLabel;
        this.offlineSelectionStorageSpaceWarning = offlineSelectionStorageSpaceWarning;
        this.offlineSelectionStorageSection = offlineSelectionStorageSection;
    }
    
    @Override
    @NonNull
    public WindowInsetsLayout getRoot() {
        return rootView;
    }
    
    @NonNull
    public static OfflineSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so the parent only contributes layout params.
        // The root is added to the parent afterwards when attachToParent is true, and then bind
        // resolves every child.
        View root = inflater.inflate(R.layout.fragment_offline_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static OfflineSelectionBinding bind(@NonNull View rootView) {
        int id;
        // The label lets any failed lookup skip the constructor call and go to the throw, with id
        // holding the ID that was being searched at that moment.
        missingId: {
            id = R.id.offline_map_selection_info_button;
            // Each typed lookup casts its result to the declared type. A view under the right ID
            // but of another class throws ClassCastException rather than the missing-view message.
            ImageView infoButton = ViewBindings.findChildViewById(rootView, id);
            if (infoButton == null) {
                break missingId;
            }

            id = R.id.offline_map_selection_layer_recycler_view;
            RecyclerView layerRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (layerRecyclerView == null) {
                break missingId;
            }

            id = R.id.offline_selection_error_view;
            ErrorView offlineSelectionErrorView = ViewBindings.findChildViewById(rootView, id);
            if (offlineSelectionErrorView == null) {
                break missingId;
            }

            id = R.id.offline_selection_full_content_group;
            LinearLayout offlineSelectionFullContentGroup = ViewBindings.findChildViewById(rootView, id);
            if (offlineSelectionFullContentGroup == null) {
                break missingId;
            }

            id = R.id.offline_selection_loading_view;
            // The loading area is located as an untyped View, so its root type is checked inside
            // LoadingViewBinding rather than here.
            View loadingLayout = ViewBindings.findChildViewById(rootView, id);
            if (loadingLayout == null) {
                break missingId;
            }
            // If this view lacks its label or progress bar, the exception comes from
            // LoadingViewBinding.bind and names that inner ID, not offline_selection_loading_view.
            // A root that is not a ConstraintLayout throws ClassCastException.
            LoadingViewBinding loadingViewBinding = LoadingViewBinding.bind(loadingLayout);

            id = R.id.offline_selection_options_section;
            LinearLayout offlineSelectionOptionsSection = ViewBindings.findChildViewById(rootView, id);
            if (offlineSelectionOptionsSection == null) {
                break missingId;
            }

            id = R.id.offline_selection_processing_progress_bar;
            ProgressBar offlineSelectionProcessingProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (offlineSelectionProcessingProgressBar == null) {
                break missingId;
            }

            // The cast comes after seven successful lookups and the nested bind. A layout missing
            // one of those views therefore reports that view before any type error for the root.
            WindowInsetsLayout contentRoot = (WindowInsetsLayout) rootView;

            id = R.id.offline_selection_route_counter_label;
            TextView routeCounterLabel = ViewBindings.findChildViewById(rootView, id);
            if (routeCounterLabel == null) {
                break missingId;
            }

            id = R.id.offline_selection_route_section;
            LinearLayout offlineSelectionRouteSection = ViewBindings.findChildViewById(rootView, id);
            if (offlineSelectionRouteSection == null) {
                break missingId;
            }

            id = R.id.offline_selection_saved_label;
            TextView offlineSelectionSavedLabel = ViewBindings.findChildViewById(rootView, id);
            if (offlineSelectionSavedLabel == null) {
                break missingId;
            }

            id = R.id.offline_selection_scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.offline_selection_sd_card_availability_warning;
            TextView offlineSelectionSdCardAvailabilityWarning = ViewBindings.findChildViewById(rootView, id);
            if (offlineSelectionSdCardAvailabilityWarning == null) {
                break missingId;
            }

            id = R.id.offline_selection_storage_group;
            ConstraintLayout storageGroup = ViewBindings.findChildViewById(rootView, id);
            if (storageGroup == null) {
                break missingId;
            }

            id = R.id.offline_selection_storage_section;
            LinearLayout offlineSelectionStorageSection = ViewBindings.findChildViewById(rootView, id);
            if (offlineSelectionStorageSection == null) {
                break missingId;
            }

            id = R.id.offline_selection_storage_space_info_label;
            TextView storageSpaceInfoLabel = ViewBindings.findChildViewById(rootView, id);
            if (storageSpaceInfoLabel == null) {
                break missingId;
            }

            id = R.id.offline_selection_storage_space_warning;
            TextView offlineSelectionStorageSpaceWarning = ViewBindings.findChildViewById(rootView, id);
            if (offlineSelectionStorageSpaceWarning == null) {
                break missingId;
            }

            // Lookups run in this fixed order, so when several views are absent only the earliest
            // one is named. For example, a layout lacking both the storage space warning and the
            // stage title reports the storage space warning.
            id = R.id.route_stage_number;
            TextView routeStageNumber = ViewBindings.findChildViewById(rootView, id);
            if (routeStageNumber == null) {
                break missingId;
            }

            id = R.id.route_stage_title;
            TextView routeStageTitle = ViewBindings.findChildViewById(rootView, id);
            if (routeStageTitle == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. rootView is cast again and is the same
            // object as contentRoot.
            return new OfflineSelectionBinding((WindowInsetsLayout) rootView, offlineSelectionErrorView, offlineSelectionFullContentGroup, infoButton, layerRecyclerView, offlineSelectionProcessingProgressBar, offlineSelectionOptionsSection, contentRoot, routeCounterLabel, offlineSelectionRouteSection, loadingViewBinding, routeStageNumber, routeStageTitle, storageGroup, offlineSelectionStorageSection, offlineSelectionSavedLabel, scrollView, offlineSelectionSdCardAvailabilityWarning, storageSpaceInfoLabel, offlineSelectionStorageSpaceWarning);
        }
        // Reached only through a break. The message is built from the resource name of the ID that
        // failed.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
