/*
 * An abstract handler for the tour overlay, with a private CppProxy that forwards each call,
 * together with its long native handle, to a matching native method. The proxy rejects a zero
 * handle at construction. Its destroyed flag makes _djinni_private_destroy release the native
 * object at most once, whether it is called directly or through finalize.
 */
package ch.syritra.shared.map;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Map overlay handler for my tours.
 */
public abstract class MyTourOverlayHandler {
    /**
     * do_reload is forwarded unchanged; this proxy attaches no meaning of its own to it.
     */
    public abstract void setTour(long tour_id, boolean do_reload);

    /**
     * animationEndTime is a boxed Float and may be null; it is passed through as is.
     */
    public abstract void setTourWithClick(long tour_id, SwissCoordinate coordinate, Float animationEndTime);

    public abstract void resetSelection();

    private static final class CppProxy extends MyTourOverlayHandler
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        native private void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet makes the first caller, and only that caller, run nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void setTour(long tour_id, boolean do_reload)
        {
            native_setTour(this.nativeRef, tour_id, do_reload);
        }
        native private void native_setTour(long _nativeRef, long tour_id, boolean do_reload);

        @Override
        public void setTourWithClick(long tour_id, SwissCoordinate coordinate, Float animationEndTime)
        {
            native_setTourWithClick(this.nativeRef, tour_id, coordinate, animationEndTime);
        }
        native private void native_setTourWithClick(long _nativeRef, long tour_id, SwissCoordinate coordinate, Float animationEndTime);

        @Override
        public void resetSelection()
        {
            native_resetSelection(this.nativeRef);
        }
        native private void native_resetSelection(long _nativeRef);
    }
}
