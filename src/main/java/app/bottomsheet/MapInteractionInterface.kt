package app.bottomsheet

import ch.syritra.shared.database.LormeTo
import ch.syritra.shared.database.PhotoPoi
import ch.syritra.shared.database.Poi
import ch.syritra.shared.database.RegulationArea
import ch.syritra.shared.database.RouteStageInfo
import ch.syritra.shared.database.Taldaren
import ch.syritra.shared.map.SwissCoordinate
import ch.syritra.shared.tracker.TrackIdentifier
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import offlinemaps.RouteId

/**
 * What the map view and its layers report to the map screen. Only the members that the map view
 * and its region-layer callbacks call; the sheets' members belong with the map screen.
 */
interface MapInteractionInterface {
    fun selectPoi(poi: Poi, animated: Boolean)
    fun selectPhotoPois(pois: ArrayList<PhotoPoi>, index: Int, animated: Boolean)
    fun onTaldarenClicked(taldaren: Taldaren)
    fun onMyZensaDexClicked(tourId: Long, index: Int)
    fun onLongPress(coord: Coord): Boolean
    fun onScrubberProgressChanged(progress: Double)
    fun onTrackClicked(routeStageInfos: ArrayList<RouteStageInfo>, trackId: TrackIdentifier, coordinate: SwissCoordinate, zoom: Float)
    fun onTourClicked(routeStageInfos: ArrayList<RouteStageInfo>, tourId: Long?, coordinate: SwissCoordinate, zoom: Float)
    fun selectCustomRect(timestamp: Long, animated: Boolean)
    fun selectRoute(id: RouteId)
    fun selectTour(tourId: Long, animated: Boolean)
    fun selectTrack(trackId: Long, animated: Boolean)
    fun onSelectionChanged(rect: RectCoord)
    fun onOfflineMapsLoaded() {}
    fun onRulerWidthChanged(width: Float, normalizedWidth: Float)
    fun onMoveAllControlsOut(animated: Boolean)
    fun onHerdenschutzSelected(regionIds: ArrayList<RegulationArea>)
    fun onLormeToSelected(park: LormeTo)
    fun onWildschutzSelected(wildruhezonen: ArrayList<RegulationArea>, jagdbanngebiete: ArrayList<RegulationArea>, lines: ArrayList<RegulationArea>)
}
