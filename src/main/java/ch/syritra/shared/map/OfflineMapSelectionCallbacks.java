package ch.syritra.shared.map;

/**
 * Map overlay callbacks for the offline map selection.
 */
public abstract class OfflineMapSelectionCallbacks {
    /**
     * Supplies the single icon used for all tilesets.
     */
    public abstract TextureHolder getTilesetIcon();

    public abstract void onClickTileset(long id);
}
