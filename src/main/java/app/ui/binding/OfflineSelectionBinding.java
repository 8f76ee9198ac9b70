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

/**
 * Holds typed references to the views of fragment_offline_selection, looked up once in bind so
 * callers never search by ID again.
 */
public final class OfflineSelectionBinding implements ViewBinding {

    @NonNull
    private final WindowInsetsLayout rootView;

    @NonNull
    public final RecyclerView layerRecyclerView;

    @NonNull
    public final ImageView infoButton;

    @NonNull
    public final WindowInsetsLayout contentRoot;

    @NonNull
    public final TextView routeCounterLabel;

    @NonNull
    public final LinearLayout routeSection;

    @NonNull
    public final TextView savedLabel;

    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final TextView sdCardWarning;

    @NonNull
    public final ErrorView errorView;

    @NonNull
    public final LinearLayout fullContentGroup;

    @NonNull
    public final ProgressBar processingProgressBar;

    @NonNull
    public final ConstraintLayout storageGroup;

    /**
     * Nested binding for an included loading layout, not a plain view, so its own children are
     * reachable through it.
     */
    @NonNull
    public final LoadingViewBinding loadingView;

    @NonNull
    public final TextView routeStageNumber;

    @NonNull
    public final TextView routeStageTitle;

    @NonNull
    public final LinearLayout optionsSection;

    @NonNull
    public final TextView storageSpaceInfoLabel;

    @NonNull
    public final TextView storageSpaceWarning;

    @NonNull
    public final LinearLayout storageSection;

    private OfflineSelectionBinding(
            @NonNull WindowInsetsLayout rootView,
            @NonNull ErrorView errorView,
            @NonNull LinearLayout fullContentGroup,
            @NonNull ImageView infoButton,
            @NonNull RecyclerView layerRecyclerView,
            @NonNull ProgressBar processingProgressBar,
            @NonNull LinearLayout optionsSection,
            @NonNull WindowInsetsLayout contentRoot,
            @NonNull TextView routeCounterLabel,
            @NonNull LinearLayout routeSection,
            @NonNull LoadingViewBinding loadingView,
            @NonNull TextView routeStageNumber,
            @NonNull TextView routeStageTitle,
            @NonNull ConstraintLayout storageGroup,
            @NonNull LinearLayout storageSection,
            @NonNull TextView savedLabel,
            @NonNull NestedScrollView scrollView,
            @NonNull TextView sdCardWarning,
            @NonNull TextView storageSpaceInfoLabel,
            @NonNull TextView storageSpaceWarning
    ) {
        this.rootView = rootView;
        this.layerRecyclerView = layerRecyclerView;
        this.infoButton = infoButton;
        this.contentRoot = contentRoot;
        this.routeCounterLabel = routeCounterLabel;
        this.routeSection = routeSection;
        this.savedLabel = savedLabel;
        this.scrollView = scrollView;
        this.sdCardWarning = sdCardWarning;
        this.errorView = errorView;
        this.fullContentGroup = fullContentGroup;
        this.processingProgressBar = processingProgressBar;
        this.storageGroup = storageGroup;
        this.loadingView = loadingView;
        this.routeStageNumber = routeStageNumber;
        this.routeStageTitle = routeStageTitle;
        this.optionsSection = optionsSection;
        this.storageSpaceInfoLabel = storageSpaceInfoLabel;
        this.storageSpaceWarning = storageSpaceWarning;
        this.storageSection = storageSection;
    }
    
    @Override
    @NonNull
    public WindowInsetsLayout getRoot() {
        return rootView;
    }
    
    /**
     * The view is always inflated detached and added by hand afterwards, so when attachToParent is
     * true the parent must not be null or addView throws.
     */
    @NonNull
    public static OfflineSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_offline_selection, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static OfflineSelectionBinding bind(@NonNull View rootView) {
        // Kept outside the labelled block so the throw below still knows which ID failed the
        // lookup.
        int id;
        // Breaking out of this block skips the constructor call and falls through to the throw.
        missingId: {
            id = R.id.offline_map_selection_info_button;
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
            ErrorView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = R.id.offline_selection_full_content_group;
            LinearLayout fullContentGroup = ViewBindings.findChildViewById(rootView, id);
            if (fullContentGroup == null) {
                break missingId;
            }

            id = R.id.offline_selection_loading_view;
            // Looked up as a plain View because only the nested binding below needs its concrete
            // type.
            View loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            // Throws on its own if the included layout lacks its required children, before the
            // remaining views here are checked.
            LoadingViewBinding loadingViewBinding = LoadingViewBinding.bind(loadingView);

            id = R.id.offline_selection_options_section;
            LinearLayout optionsSection = ViewBindings.findChildViewById(rootView, id);
            if (optionsSection == null) {
                break missingId;
            }

            id = R.id.offline_selection_processing_progress_bar;
            ProgressBar processingProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (processingProgressBar == null) {
                break missingId;
            }

            // The root itself serves as contentRoot, so no lookup is needed; a root of another
            // type fails here with ClassCastException, not the missing-view message.
            WindowInsetsLayout contentRoot = (WindowInsetsLayout) rootView;

            id = R.id.offline_selection_route_counter_label;
            TextView routeCounterLabel = ViewBindings.findChildViewById(rootView, id);
            if (routeCounterLabel == null) {
                break missingId;
            }

            id = R.id.offline_selection_route_section;
            LinearLayout routeSection = ViewBindings.findChildViewById(rootView, id);
            if (routeSection == null) {
                break missingId;
            }

            id = R.id.offline_selection_saved_label;
            TextView savedLabel = ViewBindings.findChildViewById(rootView, id);
            if (savedLabel == null) {
                break missingId;
            }

            id = R.id.offline_selection_scroll_view;
            NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.offline_selection_sd_card_availability_warning;
            TextView sdCardWarning = ViewBindings.findChildViewById(rootView, id);
            if (sdCardWarning == null) {
                break missingId;
            }

            id = R.id.offline_selection_storage_group;
            ConstraintLayout storageGroup = ViewBindings.findChildViewById(rootView, id);
            if (storageGroup == null) {
                break missingId;
            }

            id = R.id.offline_selection_storage_section;
            LinearLayout storageSection = ViewBindings.findChildViewById(rootView, id);
            if (storageSection == null) {
                break missingId;
            }

            id = R.id.offline_selection_storage_space_info_label;
            TextView storageSpaceInfoLabel = ViewBindings.findChildViewById(rootView, id);
            if (storageSpaceInfoLabel == null) {
                break missingId;
            }

            id = R.id.offline_selection_storage_space_warning;
            TextView storageSpaceWarning = ViewBindings.findChildViewById(rootView, id);
            if (storageSpaceWarning == null) {
                break missingId;
            }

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

            // Argument order follows the private constructor, not the lookup order above;
            // reordering either side silently swaps views of the same type.
            return new OfflineSelectionBinding((WindowInsetsLayout) rootView, errorView, fullContentGroup, infoButton, layerRecyclerView, processingProgressBar, optionsSection, contentRoot, routeCounterLabel, routeSection, loadingViewBinding, routeStageNumber, routeStageTitle, storageGroup, storageSection, savedLabel, scrollView, sdCardWarning, storageSpaceInfoLabel, storageSpaceWarning);
        }
        // getResourceName turns the numeric ID into its resource name so the failing view can be
        // identified from the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
