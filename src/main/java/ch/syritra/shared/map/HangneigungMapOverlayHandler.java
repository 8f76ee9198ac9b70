/*
 * Java handle for a native Hangneigung map overlay with two actions: starting its bitmap loader
 * thread, and hiding or showing it. CppProxy forwards each action with its stored handle. The
 * handle is released through the same once-only destroy or finalize path as the other handlers.
 */
package ch.syritra.shared.map;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HangneigungMapOverlayHandler {
    public abstract void runBitmapLoaderThread()
        ;
    public abstract void setHidden(boolean isHidden)
            ;

    private static final class CppProxy extends HangneigungMapOverlayHandler
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // getAndSet(true) returns the previous flag, so only the first of several destroy or
            // finalize calls reaches nativeDestroy.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void runBitmapLoaderThread()
        {
            // Starting the loader happens entirely in native code; Java only passes the handle.
            native_runBitmapLoaderThread(this.nativeRef);
        }
        private native void native_runBitmapLoaderThread(long _nativeRef);

        @Override
        public void setHidden(boolean isHidden)
        {
            native_setHidden(this.nativeRef, isHidden);
        }
        private native void native_setHidden(long _nativeRef, boolean isHidden);

        private native void nativeDestroy(long nativeRef);
    }
}
