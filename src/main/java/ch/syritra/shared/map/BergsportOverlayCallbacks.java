/*
 * Abstract callbacks for the Bergsport overlay: they report a click with its POIs, position and
 * search radius, and supply full and small icons per POI type.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;

public abstract class BergsportOverlayCallbacks {
    public abstract void onClick(ArrayList<BergsportPoi> pois, SwissCoordinate position, float searchRadius)
        ;
    public abstract TextureHolder icon(BergsportPoiType type)
        ;
    public abstract TextureHolder smallIcon(BergsportPoiType type)
            ;
}
