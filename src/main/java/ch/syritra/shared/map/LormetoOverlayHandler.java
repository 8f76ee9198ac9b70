/*
 * Declares three operations on an overlay: setting a list of RegionTriangulation values, hiding or
 * showing it, and resetting its selection. A private CppProxy subclass forwards each of them to a
 * native method together with a stored native handle. The proxy owns that handle, which must be
 * nonzero when the proxy is built. The handle is released at most once through nativeDestroy,
 * either by an explicit _djinni_private_destroy call or by finalize.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LormetoOverlayHandler {
    public abstract void setParks(ArrayList<RegionTriangulation> parks);

    public abstract void setHidden(boolean hide);

    public abstract void resetSelection();

    private static final class CppProxy extends LormetoOverlayHandler
    {
        private final long nativeRef;
        /**
         * getAndSet makes the check and the mark one atomic step. An explicit destroy racing the
         * finalizer therefore still reaches nativeDestroy only once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * The constructor is private, so instances come only from inside this class or through
         * JNI.
         */
        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected up front, since every forwarded call passes nativeRef
            // straight to native code.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs the same release path when the garbage collector finalizes the proxy. A proxy that
         * was never destroyed explicitly still frees its native object, and after an explicit
         * destroy this finds the flag already set and does nothing.
         */
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Each override passes nativeRef first and the caller's arguments unchanged to a matching
         * private native method.
         */
        @Override
        public void setParks(ArrayList<RegionTriangulation> parks)
        {
            native_setParks(this.nativeRef, parks);
        }
        private native void native_setParks(long _nativeRef, ArrayList<RegionTriangulation> parks);

        @Override
        public void setHidden(boolean hide)
        {
            native_setHidden(this.nativeRef, hide);
        }
        private native void native_setHidden(long _nativeRef, boolean hide);

        @Override
        public void resetSelection()
        {
            native_resetSelection(this.nativeRef);
        }
        private native void native_resetSelection(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
