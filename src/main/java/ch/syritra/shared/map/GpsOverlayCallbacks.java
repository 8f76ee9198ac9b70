/*
 * Abstract callbacks for the GPS overlay: a notice that the user moved the position, and a
 * supplier of the heading image.
 */
package ch.syritra.shared.map;

public abstract class GpsOverlayCallbacks {
    public abstract void positionChangedByUser()
            ;
    public abstract TextureHolder headingImage()
            ;
}
