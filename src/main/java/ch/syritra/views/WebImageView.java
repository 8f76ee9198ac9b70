package ch.syritra.views;

import scope.ButtonTypeScope;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import app.loader.BitmapLoader;
import app.loader.ImageViewLoader;

import ch.syritra.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashSet;

/**
 * Image view that loads from a URL, tells listeners about loading and its result, and offers
 * tap-to-retry after a failure.
 */
public class WebImageView extends AppCompatImageView {
    private String imageUrl;
    private final HashSet<OnLoadedListener> onLoadedListeners = new HashSet<>();
    private ImageView.ScaleType defaultScaleType;

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context);
    }

    private void initBackground(Context context) {
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        setBackgroundResource(outValue.resourceId);
        // Kept so a successful load can restore it after an error switched the scale type to
        // CENTER.
        defaultScaleType = getScaleType();
    }

    /**
     * setImageDrawable(null) runs after loadImage has started, so it clears the failed image and
     * does not undo the new request.
     */
    private void onRetryClick(View clickedView) {
        notifyLoading();
        loadImage();
        setImageDrawable(null);
    }

    /**
     * CENTER keeps the placeholder icon at its natural size; a tap then retries.
     */
    private void onLoadError(Exception e) {
        setScaleType(ImageView.ScaleType.CENTER);
        setOnClickListener(this::onRetryClick);

        notifyLoaded(false, imageUrl);
    }

    private void onImageLoaded(Bitmap bitmap, BitmapLoader loader) {
        setScaleType(defaultScaleType);

        // A click listener here can only come from an earlier failed load, so removing it ends
        // retry mode.
        if (this.hasOnClickListeners()) {
            // this is not the first time the image was loaded - lets get rid of the
            // on click listeners
            this.setOnClickListener(null);
            this.setClickable(false);
            this.setFocusable(false);
        }

        notifyLoaded(true, imageUrl);
    }

    private void notifyLoaded(boolean loaded, String url) {
        for (OnLoadedListener ol : onLoadedListeners)
            ol.onLoaded(loaded, url);
    }

    private void notifyLoading() {
        for (OnLoadedListener ol : onLoadedListeners)
            ol.onLoading();
    }

    /**
     * An empty or null URL, or one that ButtonTypeScope rejects, clears the image and notifies no
     * listener.
     */
    public void loadImage() {
        if (imageUrl == null || imageUrl.isEmpty()) {
            setImageDrawable(null);
            return;
        }

        ButtonTypeScope source;

        try {
            source = new ButtonTypeScope(imageUrl);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            setImageDrawable(null);
            return;
        }

        notifyLoading();

        new ImageViewLoader<>()
                .setPlaceholder(R.drawable.ic_refresh_grey)
                .setErrorListener(this::onLoadError)
                .setResultListener(this::onImageLoaded)
                .load(new BitmapLoader(source), this);
    }

    public void setImageUrlAndLoad(String url) {
        setImageUrl(url);
        loadImage();
    }


    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Listeners collect in a set and are never removed, so binding the same view again adds more
     * of them. Notification loops do not take this lock.
     */
    public void setOnLoadedListener(OnLoadedListener listener) {
        synchronized (onLoadedListeners) {
            this.onLoadedListeners.add(listener);
        }
    }

    public interface OnLoadedListener {
        void onLoading();

        void onLoaded(boolean success, String sourceUrl);
    }
}
