package ch.syritra.shared.map;

/**
 * Map overlay callbacks for the plus preview map.
 */
public abstract class PlusPreviewMapOverlayCallbacks {
    /**
     * Supplies the texture drawn for the GPS position.
     */
    public abstract TextureHolder gpsImage();
}
