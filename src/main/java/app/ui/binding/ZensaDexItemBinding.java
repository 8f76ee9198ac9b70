/*
 * Inflates or binds a tour list item layout, a LinearLayout root with description, title, index
 * label, icon, edit button, a web image view and an image loader. inflate delegates to bind, which
 * resolves each child by ID in a fixed order and throws on the first one that is absent. The image
 * loader is held as a nested ImageLoaderBinding rather than a raw view, so callers reach its
 * FrameLayout through imageLoader.container or getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.syritra.R;
import ch.syritra.views.WebImageView;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ZensaDexItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView descriptionView;

    @NonNull
    public final MaterialButton editButton;

    @NonNull
    public final ImageView iconView;

    @NonNull
    public final WebImageView imageView;

    /**
     * Nested binding whose root and container are the same FrameLayout, found under
     * tour_poi_image_loader.
     */
    @NonNull
    public final ImageLoaderBinding imageLoader;

    @NonNull
    public final TextView indexLabel;

    @NonNull
    public final TextView titleView;

    /**
     * Arguments follow neither the field order nor the lookup order, and iconView comes last.
     * Three TextView parameters sit among them, so keep calls aligned by name, because swapping
     * them still compiles.
     */
    private ZensaDexItemBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView descriptionView,
            @NonNull MaterialButton editButton,
            @NonNull WebImageView imageView,
            @NonNull ImageLoaderBinding imageLoader,
            @NonNull TextView indexLabel,
            @NonNull TextView titleView,
            @NonNull ImageView iconView
    ) {
        this.rootView = rootView;
        this.descriptionView = descriptionView;
        this.editButton = editButton;
        this.imageView = imageView;
        this.imageLoader = imageLoader;
        this.indexLabel = indexLabel;
        this.titleView = titleView;
        this.iconView = iconView;
    }
    
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
    
    @NonNull
    public static ZensaDexItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params to the inflater. Attaching happens explicitly
        // below when attachToParent is true.
        View root = inflater.inflate(R.layout.item_plus_tour_poi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    
    @NonNull
    public static ZensaDexItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tour_poi_description;
            TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionView == null) {
                break missingId;
            }

            id = R.id.tour_poi_edit;
            MaterialButton editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }

            id = R.id.tour_poi_icon;
            ImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = R.id.tour_poi_image;
            WebImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.tour_poi_image_loader;
            // Found as an untyped View and passed to ImageLoaderBinding.bind, which casts it to
            // FrameLayout. Any other type throws ClassCastException there rather than the
            // missing-view message.
            View imageLoaderView = ViewBindings.findChildViewById(rootView, id);
            if (imageLoaderView == null) {
                break missingId;
            }
            ImageLoaderBinding imageLoaderBinding = ImageLoaderBinding.bind(imageLoaderView);

            id = R.id.tour_poi_index;
            TextView indexLabel = ViewBindings.findChildViewById(rootView, id);
            if (indexLabel == null) {
                break missingId;
            }

            id = R.id.tour_poi_title;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // Reached only if every lookup and the nested bind succeeded. The root cast to
            // LinearLayout happens here, last.
            return new ZensaDexItemBinding((LinearLayout) rootView, descriptionView, editButton, imageView, imageLoaderBinding, indexLabel, titleView, iconView);
        }
        // Reached only through a break, with id naming the first absent view. For example, it
        // names tour_poi_icon when the description and edit button were found but the icon was
        // not.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
