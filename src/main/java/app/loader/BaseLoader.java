/*
 * Runs a Loader on a shared cached thread pool and passes its value through a ResultProcessor on
 * that worker thread. It then posts the outcome to the main thread, which switches between the
 * loading, content and error views and calls the listeners. start shows the loading view and
 * queues doLoad, and doLoad ends by posting either postResult or postError. A processor must be
 * set before start; otherwise the IllegalStateException goes down the error path.
 */
package app.loader;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import errors.CancelledException;

public class BaseLoader<T,L extends Loader<T>,R> {
    protected View contentView;
    protected View loadingView;
    protected View errorView;
    protected ErrorListener errorListener;
    protected ResultListener<R,L> resultListener;
    protected ResultProcessor<T,L,R> processor;
    protected boolean ignoreInterrupt;

    protected final static ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    
    /**
     * Shows the given view and hides the other two. Passing null hides all three, and any view
     * left null is skipped.
     */
    protected void showOnly(View view) {
        if (loadingView != null)
            loadingView.setVisibility(view == loadingView ? View.VISIBLE : View.GONE);
        if (contentView != null)
            contentView.setVisibility(view == contentView ? View.VISIBLE : View.GONE);
        if (errorView != null)
            errorView.setVisibility(view == errorView ? View.VISIBLE : View.GONE);
    }

    private void postResult(final L loader, final R result) {
        // Runs on the main thread. A loader that was cancelled after its result was computed is
        // reported as a CancelledException instead of a result.
        if (Loader.Cancellable.isCancelled(loader)) {
            if (!ignoreInterrupt) {
                showOnly(errorView);
                // Like postError, this null-checks errorListener.
                if (errorListener != null)
                    errorListener.onError(new CancelledException());
            }
        } else {
            showOnly(contentView);
            resultListener.onResult(result, loader);
        }
    }

    private void postError(final L loader, final Exception e) {
        if (Loader.Cancellable.isCancelled(loader) && ignoreInterrupt)
            return;
        showOnly(errorView);
        if (errorListener != null)
            errorListener.onError(e);
        else
            e.printStackTrace();
    }

    private void doLoad(L loader) {
        try {
            T result = loader.load();
            // Read into a local once, so the null check and the call use the same processor.
            ResultProcessor<T,L,R> processor = this.processor;
            if (processor == null)
                throw new IllegalStateException("ResultPostProcessor is required");
            final R postProcessed = processor.process(result, loader);
            if (resultListener != null)
                mainHandler.post(() -> postResult(loader, postProcessed));
        } catch (Exception e) {
            // With ignoreInterrupt set, only cancellations are dropped here. Every other failure,
            // including a missing processor, is posted to postError.
            if (ignoreInterrupt && e instanceof CancelledException)
                return;
            mainHandler.post(() -> postError(loader, e));
        }
    }

    private void loadInBackground(final L loader) {
        doLoad(loader);
    }

    public void start(final L loader) {
        showOnly(loadingView);
        // The loading view is shown on the calling thread before the work is queued, so start has
        // to run on the main thread.
        EXECUTOR.execute(() -> loadInBackground(loader));
    }

    public BaseLoader<T,L,R> setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public BaseLoader<T,L,R> setResultListener(ResultListener<R,L> listener) {
        this.resultListener = listener;
        return this;
    }

    public BaseLoader<T,L,R> setProcessor(ResultProcessor<T,L,R> processor) {
        this.processor = processor;
        return this;
    }

    public interface ResultProcessor<T,L,R> {
        R process(T result, L loader);
    }

    public interface ResultListener<R,L> {
        void onResult(R result, L loader);
    }

    public interface ErrorListener {
        void onError(Exception e);
    }
}
