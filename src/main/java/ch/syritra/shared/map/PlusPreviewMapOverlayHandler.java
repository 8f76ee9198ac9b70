/*
 * Declares an abstract overlay handler with three setters for tilesets, a list of triangulation
 * entries and an x/y position, plus a private nested proxy that implements each setter by
 * forwarding its arguments to a matching native method. Each forwarded call also passes a stored
 * native handle. The proxy keeps that handle for its whole life and releases it at most once,
 * either through _djinni_private_destroy or when the garbage collector finalizes the object.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;

/**
 * Handler for the Plus preview map overlay, backed by a native implementation
 */

public abstract class PlusPreviewMapOverlayHandler {
    public abstract void setTilesets(ArrayList<TilesetInfo> tilesets);

    public abstract void setSwitzerlandTriangulation(ArrayList<RegionTriangulation> triangles);

    public abstract void setPosition(double x, double y);

    /**
     * Every override passes nativeRef first so the native side can find its own object; the list
     * arguments are handed over as they are, with no copy made on the Java side.
     */
    private static final class CppProxy extends PlusPreviewMapOverlayHandler
    {
        private final long nativeRef;
        /**
         * Flips to true on the first destroy call; getAndSet reads and sets in one atomic step, so
         * two threads destroying at once still call nativeDestroy only once.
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
         * Runs the same once-only release, so a proxy never destroyed by hand still frees its
         * handle, and one already destroyed is not freed twice.
         */
        @Override
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void setTilesets(ArrayList<TilesetInfo> tilesets)
        {
            native_setTilesets(this.nativeRef, tilesets);
        }
        private native void native_setTilesets(long _nativeRef, ArrayList<TilesetInfo> tilesets);

        @Override
        public void setSwitzerlandTriangulation(ArrayList<RegionTriangulation> triangles)
        {
            native_setSwitzerlandTriangulation(this.nativeRef, triangles);
        }
        private native void native_setSwitzerlandTriangulation(long _nativeRef, ArrayList<RegionTriangulation> triangles);

        @Override
        public void setPosition(double x, double y)
        {
            native_setPosition(this.nativeRef, x, y);
        }
        private native void native_setPosition(long _nativeRef, double x, double y);
    }
}
