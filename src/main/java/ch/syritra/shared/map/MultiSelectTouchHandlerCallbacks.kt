/*
 * Callbacks for taps on a track or a tour. Both receive route stage infos, a coordinate and a zoom
 * float, and the tour id may be null.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.RouteStageInfo
import ch.syritra.shared.tracker.TrackIdentifier
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import java.util.ArrayList

abstract class MultiSelectTouchHandlerCallbacks {
    abstract fun onClickTrack(routeStageInfos: ArrayList<RouteStageInfo>, trackIdentifier: TrackIdentifier, coord: Coord, zoomLevelFactor: Float)

    abstract fun onClickTour(routeStageInfos: ArrayList<RouteStageInfo>, tourId: Long?, coordinate: Coord, zoom: Float)

}
