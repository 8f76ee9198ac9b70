/*
 * Shows a Bitmap in an ImageView, first trying the in-memory ImageCache under the loader's local
 * file path and otherwise running the loader in the background through SyncLoader. The view's tag
 * holds the loader that last targeted it, and every callback returns early when the tag has
 * changed, so a reused view never shows a late result from an earlier request. After a successful
 * load, the file is registered in ImageCache with an expiry. A failure shows the placeholder or a
 * transparent image.
 */
package app.loader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.IOException;

import errors.CancelledException;
import util.ImageCache;

public class ImageViewLoader<L extends Loader<Bitmap> & FileSource> {
    protected BaseLoader.ResultListener<Bitmap,L> resultListener;
    protected BaseLoader.ErrorListener errorListener;
    private int placeholderResId = 0;
    private boolean useCache = false;

    /**
     * Sets the image before notifying the listener. It is called either directly from load or from
     * the callbacks that BaseLoader posts to the main thread.
     */
    private void deliverBitmap(Bitmap bm, L loader, ImageView view) {
        view.setImageBitmap(bm);
        if (resultListener != null)
            resultListener.onResult(bm, loader);
    }

    public void load(final L loader, final ImageView view) {
        // The absolute path of the loader's local file is the ImageCache key, so loaders that
        // write the same file share one cache entry.
        final String tag = loader.getLocalFile().getAbsolutePath();
        // Marks the view as owned by this loader. Callbacks compare against this tag and clear it
        // once they have updated the view.
        view.setTag(loader);
        if (!useCache) {
            // Bitmap cache lookup
            Bitmap bitmap = ImageCache.get(tag);
            // A cache hit is delivered synchronously without any background work, and a
            // CachedFileLoader is flagged as having used its cache.
            if (bitmap != null) {
                if (loader instanceof CachedFileLoader)
                    ((CachedFileLoader)loader).setUsedCache(true);
                deliverBitmap(bitmap, loader, view);
                return;
            }
        } else if (ImageCache.contains(tag)) {
            new SyncLoader<Bitmap,Loader<Bitmap>>()
                    .setResultListener(new BaseLoader.ResultListener<Bitmap, Loader<Bitmap>>() {
                        @Override
                        public void onResult(Bitmap result, Loader<Bitmap> source) {
                            if (view.getTag() != loader) return;
                            deliverBitmap(result, loader, view);
                            view.setTag(null);
                        }
                    })
                    .start(new Loader<Bitmap>() {
                        @Override
                        public Bitmap load() throws IOException, CancelledException {
                            Bitmap bitmap = ImageCache.get(tag);
                            if (bitmap != null) {
                                if (loader instanceof CachedFileLoader)
                                    ((CachedFileLoader)loader).setUsedCache(true);
                                return bitmap;
                            } else {
                                return loader.load();
                            }
                        }
                    });
            return;
        }

        new SyncLoader<Bitmap,L>()
                .setProcessor(new BaseLoader.ResultProcessor<Bitmap, L, Bitmap>() {
                    @Override
                    public Bitmap process(Bitmap bitmap, L loader) {
                        // Register the file in the bitmap cache
                        if (loader instanceof CachedFileLoader) {
                            CachedFileLoader cached = (CachedFileLoader)loader;
                            // Runs on the worker thread after loading. A CachedFileLoader's expiry
                            // is used only when it is still in the future, so an entry with expiry
                            // 0 is not registered. Any other loader's file is kept for 3600000 ms,
                            // one hour.
                            long expiryTime = cached.getExpiryTime();
                            if (expiryTime > System.currentTimeMillis())
                                ImageCache.put(tag, loader.getLocalFile(), cached.getExpiryTime());
                        } else {
                            ImageCache.put(tag, loader.getLocalFile(), System.currentTimeMillis()+3600000);
                        }
                        return bitmap;
                    }
                })
                .setResultListener(new BaseLoader.ResultListener<Bitmap,L>() {
                    @Override
                    public void onResult(Bitmap bm, L loader) {
                        if (view.getTag() != loader)
                            return;
                        deliverBitmap(bm, loader, view);
                        view.setTag(null);
                    }
                })
                .setErrorListener(new BaseLoader.ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        if (view.getTag() != loader)
                            return;

                        // Without a placeholder resource, the view is set to a transparent color,
                        // replacing whatever image it showed before.
                        if (placeholderResId != 0)
                            view.setImageResource(placeholderResId);
                        else
                            view.setImageResource(android.R.color.transparent);
                        view.setTag(null);
                        e.printStackTrace();
                        if (errorListener != null)
                            errorListener.onError(e);
                    }
                })
                .start(loader);
    }

    public ImageViewLoader<L> setErrorListener(BaseLoader.ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public ImageViewLoader<L> setPlaceholder(int resPlaceholder) {
        this.placeholderResId = resPlaceholder;
        return this;
    }

    public ImageViewLoader<L> setResultListener(BaseLoader.ResultListener<Bitmap,L> listener) {
        this.resultListener = listener;
        return this;
    }
}
