/*
 * Abstract callbacks, with no native proxy, that MapViewRenderer.create receives, so any delegate
 * subclass must supply all five operations.
 */
package ch.syritra.shared.map;

/**
 * Delegate for MapViewRenderer.
 *
 */
public abstract class MapViewRendererDelegate {
    public abstract void bindMainDrawable();
    public abstract void invalidate();
    public abstract TextureHolder loadImageToTexture(String imageName, int width, int height, int zoom, boolean firstFlag, MobilityType mobilityType, boolean secondFlag);
    public abstract void setRulerWidth(float width, float distance);
    public abstract void moveAllControlsOut(boolean moveOut);

}
