/*
 * Declares three map operations: currentZoomLevel returning an int, zoomToPoints taking a list of
 * SwissCoordinate, and runBitmapLoaderThread. A private CppProxy forwards each of them to a native
 * method with its stored native handle. The handle must be nonzero when the proxy is built.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Native-backed map handler, following the same proxy pattern as LormetoOverlayHandler.
 */
public abstract class SwisstopoMapOverlayHandler {
    public abstract int currentZoomLevel();

    public abstract void zoomToPoints(ArrayList<SwissCoordinate> points);

    public abstract void runBitmapLoaderThread();

    private static final class CppProxy extends SwisstopoMapOverlayHandler
    {
        private final long nativeRef;
        /**
         * getAndSet(true) returns the previous value, so only the first caller sees false and
         * calls nativeDestroy. Later calls, including the one from finalize, do nothing.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Fails fast on a zero handle, because every forwarded call hands nativeRef directly
            // to native code.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Lets garbage collection release the native object when no explicit destroy happened
         * first. The atomic flag keeps the two paths from freeing it twice.
         */
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public int currentZoomLevel()
        {
            // The zoom level is returned exactly as native code reports it, with no range check on
            // this side.
            return native_currentZoomLevel(this.nativeRef);
        }
        private native int native_currentZoomLevel(long _nativeRef);

        @Override
        public void zoomToPoints(ArrayList<SwissCoordinate> points)
        {
            // The points list is passed through unchanged; this side neither copies it nor checks
            // it for null or emptiness.
            native_zoomToPoints(this.nativeRef, points);
        }
        private native void native_zoomToPoints(long _nativeRef, ArrayList<SwissCoordinate> points);

        @Override
        public void runBitmapLoaderThread()
        {
            native_runBitmapLoaderThread(this.nativeRef);
        }
        private native void native_runBitmapLoaderThread(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
