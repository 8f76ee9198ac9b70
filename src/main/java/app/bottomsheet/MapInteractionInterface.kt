package app.bottomsheet

import app.bottomsheet2.BottomSheetHostFragment
import app.bottomsheet2.BottomSheetState
import app.bottomsheet2.BottomSheetType
import app.hilt.OfflineSelectionInfoFragment
import app.loader.ApiException
import app.route.RouteWithIcon
import ch.syritra.search.model.SearchResultModel
import ch.syritra.shared.database.LormeTo
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.MyRoutePoi
import ch.syritra.shared.database.PhotoPoi
import ch.syritra.shared.database.Poi
import ch.syritra.shared.database.RegulationArea
import ch.syritra.shared.database.RouteStageInfo
import ch.syritra.shared.database.Taldaren
import ch.syritra.shared.map.GpsMode
import ch.syritra.shared.map.SwissCoordinate
import ch.syritra.shared.map.TrackerLayerInterface
import ch.syritra.shared.tracker.TrackIdentifier
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import offlinemaps.OfflineMapSource
import offlinemaps.RouteId

/**
 * What the map view, its layers and the sheets ask of the map screen (the map activity implements it).
 * Where callers use several names for one thing, one member is abstract and the others delegate to it.
 */
interface MapInteractionInterface {
    /**
     * Implementations override the abstract target; overriding only an alias leaves the other
     * callers on the target.
     */
    fun selectPoi(poi: Poi, animated: Boolean) = showPoi(poi, animated)
    fun selectPhotoPois(pois: ArrayList<PhotoPoi>, index: Int, animated: Boolean) = showPhotoPois(pois, index, animated)
    fun onTaldarenClicked(taldaren: Taldaren)
    fun onMyZensaDexClicked(tourId: Long, index: Int)
    fun onLongPress(coord: Coord): Boolean
    fun onScrubberProgressChanged(progress: Double)
    fun onTrackClicked(routeStageInfos: ArrayList<RouteStageInfo>, trackId: TrackIdentifier, coordinate: SwissCoordinate, zoom: Float)
    fun onTourClicked(routeStageInfos: ArrayList<RouteStageInfo>, tourId: Long?, coordinate: SwissCoordinate, zoom: Float)
    /**
     * Forwards to openOfflineMaps, which also takes a null timestamp from other callers.
     */
    fun selectCustomRect(timestamp: Long, animated: Boolean) = openOfflineMaps(timestamp, animated)
    fun selectRoute(id: RouteId)
    fun selectTour(tourId: Long, animated: Boolean)
    fun selectTrack(trackId: Long, animated: Boolean)
    fun onSelectionChanged(rect: RectCoord)
    /**
     * Optional callback; the default does nothing.
     */
    fun onOfflineMapsLoaded() {}
    fun onRulerWidthChanged(width: Float, normalizedWidth: Float)
    fun onMoveAllControlsOut(animated: Boolean) = setMapFullscreen(animated)
    fun setMapFullscreen(fullscreen: Boolean)
    fun onHerdenschutzSelected(regionIds: ArrayList<RegulationArea>)
    fun onLormeToSelected(park: LormeTo)
    fun onWildschutzSelected(wildruhezonen: ArrayList<RegulationArea>, jagdbanngebiete: ArrayList<RegulationArea>, lines: ArrayList<RegulationArea>)

    // The sheet stack
    fun restoreSheet(state: BottomSheetState)
    /** The sheet of [type] was closed. */
    fun requestSheet(type: BottomSheetType)
    /** The height that the sheets cover at the bottom of the map. */
    fun setBadgeCount(height: Int)
    fun setBottomPadding(padding: Int)
    fun getCurrentSheetType(): BottomSheetType?
    fun closeSheet()
    /**
     * navigateBack and closeBottomSheet() both end in closeSheet; the typed closeBottomSheet is a
     * separate abstract method.
     */
    fun navigateBack() = closeSheet()
    fun closeBottomSheet() = closeSheet()
    fun closeBottomSheet(type: BottomSheetType)
    fun setActiveScreen(type: BottomSheetType)
    /** The sheets of [type] reload their content. */
    fun setSheetType(type: BottomSheetType)
    /** Opens the recording sheet (the tour list's record button). */
    fun showTracking()
    /**
     * showMap only forwards to showTracking.
     */
    fun showMap() = showTracking()

    // Routes, POIs and places
    fun showRoute(route: RouteWithIcon, coordinate: SwissCoordinate?, zoom: Float?)
    /**
     * Alias of the abstract showRoute with the same parameters.
     */
    fun showRouteOnMap(route: RouteWithIcon, coordinate: SwissCoordinate?, zoom: Float?) = showRoute(route, coordinate, zoom)
    fun showRoute(routeId: Int, stageId: Int?, mobilityType: MobilityType)
    fun showRouteAt(routeId: Int, stageId: Int?, mobilityType: MobilityType, position: SwissCoordinate?, zoomLevel: Float?)
    fun showPoi(poi: Poi, animated: Boolean)
    fun showPoi(poiIndex: Int, coord: Coord)
    fun hidePoi()
    fun showLocation(location: SearchResultModel)
    fun showPhotoPois(poisToUse: List<PhotoPoi>, displayPoiIndex: Int, uniqueName: Boolean)
    fun showDetour(taldaren: Taldaren)

    // Login and profile
    fun showLogin()
    /**
     * Both login aliases open the same login as showLogin.
     */
    fun openLogin() = showLogin()
    /**
     * Both arguments are ignored; every call opens the login.
     */
    fun showDetails(itemToShow: Any? = null, openLoginPage: Boolean) = showLogin()
    fun showProfile()
    /** After a login: the layers of the user's data are reloaded. */
    fun refreshMapLayers()
    fun handleUnauthorized(exception: ApiException, authRequired: Boolean)
    /**
     * Alias of handleUnauthorized with the same arguments.
     */
    fun handleAuthError(exception: ApiException, authRequired: Boolean) = handleUnauthorized(exception, authRequired)

    // Offline maps
    fun ensureOfflineSheet()
    fun openOfflineMaps(timestamp: Long?, animated: Boolean)
    fun showRouteStage(routeStageInfo: RouteStageInfo, animated: Boolean)
    fun openMapSettings()
    fun postMapEvent(fragment: LightStatusBarFragment)
    fun setSelectedIds(ids: HashSet<String>, animated: Boolean)
    fun clearSelectedIds()
    fun onLayerMapChanged(enabled: Boolean)
    /** The offline maps layer, which each offline selection shows when it opens (not the fullscreen switch). */
    fun setMapControlsVisible(visible: Boolean) = setMapInteractionEnabled(visible)

    // Tours and tracks
    fun openRecordedTrack(identifier: Long, name: String, recordOnComplete: Boolean)
    /**
     * Alias of openRecordedTrack with the same arguments.
     */
    fun openPendingTrack(identifier: Long, name: String, recordOnComplete: Boolean) = openRecordedTrack(identifier, name, recordOnComplete)
    fun openTour(tourId: Long, poiIndex: Int?, edit: Boolean)
    fun showTour(tourId: Long, moveCamera: Boolean)
    /**
     * A (Long, Boolean) call resolves to this overload; a call that adds poiIndex resolves to the
     * abstract three-argument openTour.
     */
    fun openTour(tourId: Long, moveCamera: Boolean) = showTour(tourId, moveCamera)
    fun showTour(tourId: Long)
    fun showTrack(identifier: TrackIdentifier)
    fun getMapCenter(): SwissCoordinate
    /**
     * Alias of getMapCenter.
     */
    fun getCoordinate(): SwissCoordinate = getMapCenter()
    fun getZoomLevel(): Int
    fun setElevationProgress(progress: Double?)
    fun setTourDetailActive(active: Boolean)
    fun openSmartDrawingSettings()
    fun setMapInteractionEnabled(enabled: Boolean)
    /**
     * Separate abstract overload; the one-argument version does not forward to it.
     */
    fun setMapInteractionEnabled(first: Boolean, second: Boolean)
    /** Opens a tour POI (null: a new one at poiIndex) in the tour's colour. */
    fun openPoiDetail(tourId: Long, tourColor: String, poi: MyRoutePoi?, poiIndex: Int)

    // Tracking
    fun setGpsMode(gpsMode: GpsMode)
    fun getTrackerOverlayHandler(): TrackerLayerInterface
    /**
     * The property and the trackerLayer() function share a name, and both call
     * getTrackerOverlayHandler.
     */
    val trackerLayer: TrackerLayerInterface get() = getTrackerOverlayHandler()

    // Offline maps: the download options of [source] in the info sheet
    fun openOfflineMapSource(source: OfflineMapSource) = postMapEvent(OfflineSelectionInfoFragment.newInstance(source.infoType))

    // Track detail (PlusTrackDetailFragment)
    fun trackerLayer(): TrackerLayerInterface = getTrackerOverlayHandler()
    /**
     * mapCenter and mapZoomLevel are aliases of getMapCenter and getZoomLevel.
     */
    fun mapCenter(): SwissCoordinate = getMapCenter()
    fun mapZoomLevel(): Int = getZoomLevel()
    /**
     * Opening a sheet by type is done by setActiveScreen.
     */
    fun openBottomSheet(type: BottomSheetType) = setActiveScreen(type)
    /**
     * Alias of the three-argument openTour.
     */
    fun openTrackDetail(tourId: Long, poiIndex: Int?, edit: Boolean) = openTour(tourId, poiIndex, edit)
    fun setSheetTitle(sheet: BottomSheetHostFragment, title: String)
    /**
     * Alias of setSheetTitle.
     */
    fun setBottomSheetTitle(sheet: BottomSheetHostFragment, title: String) = setSheetTitle(sheet, title)
    fun downloadTrack(trackId: Long, isEdit: Boolean) = selectTrack(trackId, isEdit)
}
