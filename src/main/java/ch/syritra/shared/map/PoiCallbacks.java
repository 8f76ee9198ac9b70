/*
 * Abstract callbacks that supply icon textures for a type string and receive the list of clicked
 * POIs.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;

public abstract class PoiCallbacks {
    abstract public TextureHolder icon(String type);
    abstract public TextureHolder smallIcon(String type);
    abstract public void onClick(ArrayList<Poi> pois);
}
