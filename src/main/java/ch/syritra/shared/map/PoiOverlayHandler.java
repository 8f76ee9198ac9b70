/*
 * Declares an abstract POI overlay handler with toggles, selection and reset, plus a private
 * nested proxy that forwards each call to a native method together with a stored native handle.
 * The handle is released at most once, either through _djinni_private_destroy or on finalization.
 */
package ch.syritra.shared.map;

/**
 * Handler for the Poi overlay, backed by a native implementation
 */

public abstract class PoiOverlayHandler {
    /**
     * Enables/disables different kinds of POIs
     */
    public abstract void enableTypes(boolean enableUberNachten,
                                     boolean enablePublicTransport,
                                     boolean enableAlpentaxi);

    /**
     * selectPoi and resetSelection are separate calls; nothing on the Java side tracks the current
     * selection, so that state lives behind the native handle.
     */
    public abstract void selectPoi(Poi poi);

    public abstract void resetSelection();

    /**
     * enableTypes takes switches for only three kinds of POI, passed positionally, so swapping two
     * of the boolean arguments still compiles.
     */
    private static final class CppProxy extends PoiOverlayHandler
    {
        private final long nativeRef;
        /**
         * getAndSet checks and sets the flag in one atomic step, so concurrent destroy calls free
         * the handle only once.
         */
        private final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Releases the handle if nobody destroyed the proxy explicitly, and does nothing more if
         * destroy already ran.
         */
        @Override
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void enableTypes(boolean enableUberNachten, boolean enablePublicTransport, boolean enableAlpentaxi)
        {
            native_enableTypes(this.nativeRef, enableUberNachten, enablePublicTransport, enableAlpentaxi);
        }
        private native void native_enableTypes(long _nativeRef, boolean enableUberNachten, boolean enablePublicTransport, boolean enableAlpentaxi);

        @Override
        public void selectPoi(Poi poi)
        {
            native_selectPoi(this.nativeRef, poi);
        }
        private native void native_selectPoi(long _nativeRef, Poi poi);

        @Override
        public void resetSelection()
        {
            native_resetSelection(this.nativeRef);
        }
        private native void native_resetSelection(long _nativeRef);
    }
}
