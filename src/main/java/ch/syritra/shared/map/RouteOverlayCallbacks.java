/*
 * Declares three callbacks: one taking a String publicId, one taking three floats x, y and z, and
 * one returning a TextureHolder for a String symbol.
 */
package ch.syritra.shared.map;

public abstract class RouteOverlayCallbacks {
    public abstract void onClickUserPoi(String publicId);

    public abstract void onClickUserRoute(float x, float y, float z);

    public abstract TextureHolder getMarkerIcon(String symbol);
}
