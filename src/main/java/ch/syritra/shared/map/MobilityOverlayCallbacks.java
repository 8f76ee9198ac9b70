/*
 * Abstract hooks for the mobility overlay: three return a TextureHolder for a route icon or a
 * photo POI icon, full or small, and three receive click data. onClickTour takes a boxed Long id
 * that may be null, while animationEndTime is always a primitive float.
 */
package ch.syritra.shared.map;

import ch.syritra.shared.tracker.TrackIdentifier;

import java.util.ArrayList;

/**
  * Map overlay callbacks for mobility routes.
 */
public abstract class MobilityOverlayCallbacks {
    public abstract void onClickTrack(ArrayList<RouteStageInfo> infos, TrackIdentifier trackId, SwissCoordinate pos, float animationEndTime);
    public abstract void onClickTour(ArrayList<RouteStageInfo> infos, Long id, SwissCoordinate pos, float animationEndTime);
    public abstract TextureHolder routeIcon(MobilityType Mobility_type, int route_id);
    public abstract void onClickPhotoPois(ArrayList<PhotoPoi> photoPois);
    public abstract TextureHolder photoPoiIcon(MobilityType Mobility_type);
    public abstract TextureHolder photoPoiSmallIcon(MobilityType Mobility_type);
}
