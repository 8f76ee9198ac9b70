/*
 * Three abstract hooks: two return a TextureHolder for a POI or segment icon, and one receives a
 * tour id and a POI id.
 */
package ch.syritra.shared.map;

/**
 * Map overlay callbacks for my tours.
 */
public abstract class MyTourOverlayCallbacks {
    public abstract TextureHolder poiIcon(int route_type, String poi_type);

    public abstract TextureHolder segmentIcon(SegmentIcon icon, ColorParam color);

    public abstract void clickedOnPoi(int tour_id, long poi_id);
}
