/*
 * Declares the load contract and a cooperative cancellation token: cancel sets a volatile flag
 * that loaders poll and runs whatever listener the active loader installed, so a cancel from
 * another thread can abort a blocked request.
 */
package app.loader;

import java.io.IOException;

import errors.CancelledException;

public interface Loader<T>
{
    T load() throws IOException, CancelledException;

    interface Cancellable
    {
        public CancelToken getCancelToken();

        public static boolean isCancelled(Loader<?> loader)
        {
            // Loaders that do not implement Cancellable always report false.
            return loader instanceof Cancellable && ((Cancellable) loader).getCancelToken().isCancelled();
        }
    }

    class CancelToken
    {
        private volatile boolean cancelled;
        private volatile Runnable cancelListener;

        protected void throwIfCancelled() throws CancelledException
        {
            if (this.cancelled)
            {
                // onCancel runs before the exception, giving subclasses a hook.
                onCancel();
                throw new CancelledException();
            }
        }

        public boolean isCancelled()
        {
            return this.cancelled;
        }

        /**
         * Marks the load cancelled and runs the listener the loader set, which aborts its request.
         */
        public void cancel()
        {
            this.cancelled = true;
            // Read once into a local so a concurrent setCancelListener(null) cannot clear it
            // between the null check and the call.
            Runnable listener = this.cancelListener;
            if (listener != null)
                listener.run();
        }

        protected void onCancel()
        {
        }

        synchronized void setCancelListener(Runnable cancelListener)
        {
            this.cancelListener = cancelListener;
        }
    }
}
