/*
 * Shows web images in a horizontal strip. setImageUrls turns each URL into an item whose
 * WebImageView loads it while a loading view is visible. Once an image has loaded, tapping it
 * reports its adapter position to the GalleryListener. setCurrentImage scrolls at once when it
 * can; otherwise it stores the position, and setImageUrls scrolls there after filling the adapter.
 */
package ch.syritra.views.webgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.syritra.R;
import ch.syritra.views.WebImageView;

import java.util.ArrayList;

import gallery.GalleryListener;
import adapter.RouteListAdapter;
import adapter.SearchListItem;
import adapter.SimpleViewHolder;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

public class WebGalleryView extends RecyclerView {
    private LinearLayoutManager layoutManager;
    private ArrayList<String> imageUrls;
    private GalleryListener galleryInterface;
    private RouteListAdapter adapter;
    private Integer pendingIndex = null;

    public WebGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupViews(context);
    }

    private void setupViews(Context context) {
        this.setLayoutManager(this.layoutManager = new LinearLayoutManager(context, HORIZONTAL, false));
        this.setAdapter(this.adapter = new RouteListAdapter(context));
    }

    private SearchListItem createItem(String url) {
        return new UrlItem(url);
    }

    private void dispatchPageSelected(int position) {
        // The field is read once into a local, so the null check and the call use the same
        // listener.
        GalleryListener listener = this.galleryInterface;

        if (listener != null)
            listener.onImageClick(position);
    }

    public void setCurrentImage(int position) {
        // Negative or too-large positions are stored too. Nothing resets pendingIndex, so every
        // later setImageUrls call scrolls to it again.
        if (layoutManager == null || position < 0 || imageUrls == null || position >= imageUrls.size()) {
            pendingIndex = position;
            return;
        }

        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    public void setGalleryInterface(GalleryListener galleryInterface) {
        this.galleryInterface = galleryInterface;
    }

    public void setImageUrls(ArrayList<String> imageUrls) {
        // Null keeps the current items; a non-null list is kept by reference.
        if (imageUrls == null)
            return;

        this.imageUrls = imageUrls;

        final ArrayList<SearchListItem> items = Stream
                .of(imageUrls)
                .map(this::createItem)
                .collect(Collectors.toCollection(ArrayList::new));

        // This replaces every item rather than appending.
        adapter.clearItems();
        adapter.addItems(items);

        if (pendingIndex != null)
            layoutManager.scrollToPositionWithOffset(pendingIndex, 0);
    }

    private class UrlItem extends SearchListItem {
        private String url;

        @Override
        protected void bind(SimpleViewHolder holder) {
            final View loadingView = holder.findView(R.id.loading_view);
            // The item layout must hold a WebImageView with id image, or this cast fails.
            final WebImageView image = (WebImageView) holder.findView(R.id.image);

            image.setOnLoadedListener(new WebImageView.OnLoadedListener() {
                @Override
                public void onLoading() {
                    loadingView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoaded(boolean success, String sourceUrl) {
                    loadingView.setVisibility(View.GONE);

                    // WebImageView removes click listeners before calling onLoaded, so on a rebind
                    // this handler is dropped and set again. Setting it also makes the view
                    // clickable again.
                    if (success) {
                        image.setForeground(holder.getContext().getDrawable(R.drawable.ripple_white));
                        // The position is read at tap time, so it follows moves since binding. It
                        // is RecyclerView.NO_POSITION once the item is no longer bound.
                        image.setOnClickListener(ignore -> forwardPageSelected(holder.getBindingAdapterPosition()));
                    }
                }

                private void forwardPageSelected(int position) {
                    dispatchPageSelected(position);
                }
            });

            // An empty or rejected URL fires no callback, so the loading view keeps its current
            // visibility.
            image.setImageUrlAndLoad(url);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_url_image;
        }

        private UrlItem(String url) {
            this.url = url;
        }
    }
}
