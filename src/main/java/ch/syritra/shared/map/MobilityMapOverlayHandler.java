/*
 * An abstract handler for the mobility route overlay, with a private nested CppProxy that
 * implements every method by forwarding its arguments unchanged to a matching native method,
 * prefixed by a long handle to a native object. The proxy holds no other state besides that handle
 * and a destroyed flag, so each call takes effect on the native side. _djinni_private_destroy
 * releases the native object at most once, and finalize calls it as a fallback when the proxy is
 * collected.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
  * Map overlay handler for mobility routes.
 */
public abstract class MobilityMapOverlayHandler {
    public abstract void setType(MobilityType type);
    public abstract void setRouteIconsVisible(boolean show);
    public abstract void selectPhotoPoi(PhotoPoi photoPoi);
    public abstract void resetPhotoPoiSelection();
    public abstract void setPhotoPoisVisible(boolean show);
    /**
     * animationEndTime is a boxed Float here and in highlightRouteStage, so callers may pass null;
     * the proxy forwards it as is.
     */
    public abstract void highlightRoute(int location, SwissCoordinate position, Float animationEndTime);
    public abstract void highlightRouteStage(int location, int stage, SwissCoordinate position, Float animationEndTime);
    /**
     * The static variants take no position or animation time, only the location index, plus the
     * stage index in the stage variant.
     */
    public abstract void highlightRouteStatic(int location);
    public abstract void highlightRouteStageStatic(int location, int stage);
    /**
     * Unlike the single-route methods, animationEndTime is a primitive float here, so null cannot
     * be passed; stages is handed on as the caller's own list.
     */
    public abstract void highlightMultiRoute(SwissCoordinate position, ArrayList<RouteStageInfo> stages, float animationEndTime);
    public abstract void rehighlightMultiRoute();
    public abstract void resetSelection();
    public abstract void resetMultiSelection();
    /**
     * Keyed by Integer; the proxy passes the caller's HashMap object itself to the native method.
     */
    public abstract void setRouteIconData(HashMap<Integer, MobilityTypeRouteIconInfos> locations);
    public abstract void runBitmapLoaderThreadWanderwegnetz();
    public abstract void runBitmapLoaderThread();

    /**
     * Binds the abstract handler to one native object identified by nativeRef; each override is a
     * one-line call to a private native_ method that takes the handle first and then the original
     * arguments in order.
     */
    private static final class CppProxy extends MobilityMapOverlayHandler
    {
        /**
         * Fixed at construction and never zero; it is the first argument of each native call,
         * including nativeDestroy.
         */
        private final long nativeRef;
        /**
         * Starts false and is flipped only by _djinni_private_destroy, so the native object is
         * released no more than once.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused here, so no native method is ever handed 0.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        native private void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet returns the previous value atomically, so if an explicit call and
            // finalize, or two threads, race, only the first sees false and reaches nativeDestroy.
            // Example: the first call gets false and destroys; a second gets true and does
            // nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // If the proxy was already destroyed explicitly, this call does nothing; afterwards
            // the superclass finalizer still runs.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void setType(MobilityType type)
        {
            // The pattern from here on: pass the stored handle, then the arguments unchanged, and
            // return nothing.
            native_setType(this.nativeRef, type);
        }
        native private void native_setType(long _nativeRef, MobilityType type);

        @Override
        public void setRouteIconsVisible(boolean show)
        {
            native_setRouteIconsVisible(this.nativeRef, show);
        }
        native private void native_setRouteIconsVisible(long _nativeRef, boolean show);

        @Override
        public void selectPhotoPoi(PhotoPoi photoPoi)
        {
            native_selectPhotoPoi(this.nativeRef, photoPoi);
        }
        native private void native_selectPhotoPoi(long _nativeRef, PhotoPoi photoPoi);

        @Override
        public void resetPhotoPoiSelection()
        {
            native_resetPhotoPoiSelection(this.nativeRef);
        }
        native private void native_resetPhotoPoiSelection(long _nativeRef);

        @Override
        public void setPhotoPoisVisible(boolean show)
        {
            native_setPhotoPoisVisible(this.nativeRef, show);
        }
        native private void native_setPhotoPoisVisible(long _nativeRef, boolean show);

        @Override
        public void highlightRoute(int location, SwissCoordinate position, Float animationEndTime)
        {
            native_highlightRoute(this.nativeRef, location, position, animationEndTime);
        }
        native private void native_highlightRoute(long _nativeRef, int location, SwissCoordinate position, Float animationEndTime);

        @Override
        public void highlightRouteStage(int location, int stage, SwissCoordinate position, Float animationEndTime)
        {
            native_highlightRouteStage(this.nativeRef, location, stage, position, animationEndTime);
        }
        native private void native_highlightRouteStage(long _nativeRef, int location, int stage, SwissCoordinate position, Float animationEndTime);

        @Override
        public void highlightRouteStatic(int location)
        {
            native_highlightRouteStatic(this.nativeRef, location);
        }
        native private void native_highlightRouteStatic(long _nativeRef, int location);

        @Override
        public void highlightRouteStageStatic(int location, int stage)
        {
            native_highlightRouteStageStatic(this.nativeRef, location, stage);
        }
        native private void native_highlightRouteStageStatic(long _nativeRef, int location, int stage);

        @Override
        public void highlightMultiRoute(SwissCoordinate position, ArrayList<RouteStageInfo> stages, float animationEndTime)
        {
            native_highlightMultiRoute(this.nativeRef, position, stages, animationEndTime);
        }
        native private void native_highlightMultiRoute(long _nativeRef, SwissCoordinate position, ArrayList<RouteStageInfo> stages, float animationEndTime);

        @Override
        public void rehighlightMultiRoute()
        {
            native_rehighlightMultiRoute(this.nativeRef);
        }
        native private void native_rehighlightMultiRoute(long _nativeRef);

        @Override
        public void resetSelection()
        {
            native_resetSelection(this.nativeRef);
        }
        native private void native_resetSelection(long _nativeRef);

        @Override
        public void resetMultiSelection()
        {
            native_resetMultiSelection(this.nativeRef);
        }
        native private void native_resetMultiSelection(long _nativeRef);

        @Override
        public void setRouteIconData(HashMap<Integer, MobilityTypeRouteIconInfos> locations)
        {
            native_setRouteIconData(this.nativeRef, locations);
        }
        native private void native_setRouteIconData(long _nativeRef, HashMap<Integer, MobilityTypeRouteIconInfos> locations);

        @Override
        public void runBitmapLoaderThreadWanderwegnetz()
        {
            native_runBitmapLoaderThreadWanderwegnetz(this.nativeRef);
        }
        native private void native_runBitmapLoaderThreadWanderwegnetz(long _nativeRef);

        @Override
        public void runBitmapLoaderThread()
        {
            native_runBitmapLoaderThread(this.nativeRef);
        }
        native private void native_runBitmapLoaderThread(long _nativeRef);
    }
}
