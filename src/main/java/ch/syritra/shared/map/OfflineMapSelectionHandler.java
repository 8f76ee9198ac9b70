/*
 * An abstract handler for the offline map selection, with a private CppProxy that passes each call
 * to a native method along with its long handle. getCenterCoordsCh is the only method that returns
 * a value, and it returns whatever the native call produces. setTilesets hands over a whole list,
 * while addTileset hands over a single entry. Zero handles are refused, and the native object is
 * destroyed at most once through the destroyed flag.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handler to setup the offline map selection
 */
public abstract class OfflineMapSelectionHandler {
    public abstract SwissCoordinate getCenterCoordsCh();

    /**
     * Coordinates and scale are floats, forwarded unchanged, with no range check on this side.
     */
    public abstract void setInitialMapCenter(float ch_x, float ch_y, float scale);

    /**
     * The caller's ArrayList itself is passed on.
     */
    public abstract void setTilesets(ArrayList<TilesetInfo> tilesets);

    public abstract void addTileset(TilesetInfo tileset);

    private static final class CppProxy extends OfflineMapSelectionHandler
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
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public SwissCoordinate getCenterCoordsCh()
        {
            // The returned SwissCoordinate comes straight from the native call, without a null
            // check or a copy here.
            return native_getCenterCoordsCh(this.nativeRef);
        }
        native private SwissCoordinate native_getCenterCoordsCh(long _nativeRef);

        @Override
        public void setInitialMapCenter(float ch_x, float ch_y, float scale)
        {
            native_setInitialMapCenter(this.nativeRef, ch_x, ch_y, scale);
        }
        native private void native_setInitialMapCenter(long _nativeRef, float ch_x, float ch_y, float scale);

        @Override
        public void setTilesets(ArrayList<TilesetInfo> tilesets)
        {
            native_setTilesets(this.nativeRef, tilesets);
        }
        native private void native_setTilesets(long _nativeRef, ArrayList<TilesetInfo> tilesets);

        @Override
        public void addTileset(TilesetInfo tileset)
        {
            native_addTileset(this.nativeRef, tileset);
        }
        native private void native_addTileset(long _nativeRef, TilesetInfo tileset);
    }
}
