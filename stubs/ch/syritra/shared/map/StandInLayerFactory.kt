// Stand-in for the map renderer's layer factory (made by the native core, which can't be had): it
// builds the plain stand-in layers, which keep what the app hands them and draw nothing, and names
// the tiled layers an offline download stores (tile URLs from the app's map config, on the LV95
// tile grid).
package ch.syritra.shared.map

import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.RecordedTrackPoint
import ch.syritra.shared.database.Taldaren
import ch.syritra.shared.database.UserDatabase
import ch.syritra.shared.tracker.TrackIdentifier
import ch.syritra.shared.tracker.TrackerWgs84Coordinate
import io.ralmetra.gps.shared.gps.GpsLayerInterface
import io.ralmetra.gps.shared.gps.GpsStyleInfo
import io.ralmetra.mapscore.shared.graphics.common.Vec2F
import io.ralmetra.mapscore.shared.map.LayerInterface
import io.ralmetra.mapscore.shared.map.controls.TouchInterface
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import io.ralmetra.mapscore.shared.map.layers.tiled.SwissTileGrid
import io.ralmetra.mapscore.shared.map.layers.tiled.Tiled2dMapLayerConfig
import io.ralmetra.mapscore.shared.map.loader.LoaderInterface
import io.ralmetra.offlinemap.offline.DownloadLayerInfo
import io.ralmetra.offlinemap.offline.DownloadUrlsInfo
import io.ralmetra.offlinemap.offline.DownloadedLayerInfo
import io.ralmetra.offlinemap.offline.OfflineMapsLayerCallbacks
import io.ralmetra.offlinemap.offline.OfflineMapsLayerInterface
import io.ralmetra.smartdrawing.smartdrawing.ElevationDataDecoder
import io.ralmetra.smartdrawing.smartdrawing.FallbackElevationProvider
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingConfig
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingLayerCallbackInterface
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingLayerInterface
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingRoutingInterface
import io.ralmetra.smartdrawing.smartdrawing.StandInElevationProvider
import io.ralmetra.smartdrawing.smartdrawing.StandInSmartDrawingLayer

class StandInLayerFactory(
    val mapConfigManager: MapConfigManager,
    val dataLoaders: ArrayList<LoaderInterface>,
    val isProd: Boolean,
) : LayerFactory() {

    override fun createPoiLayer(callbacks: PoiLayerCallbacks): PoiLayerInterface = StandInPoiLayer(callbacks)

    override fun createGpsLayer(style: GpsStyleInfo): GpsLayerInterface = GpsLayerInterface(style)

    override fun createTrackerLayer(callbacks: MyTourLayerCallbacks, resourceCallback: MapRessourceCallbackInterface): TrackerLayerInterface =
        StandInTrackerLayer(callbacks)

    override fun createSmartDrawingLayer(
        staticBaseUrl: String,
        fallbackElevationProvider: FallbackElevationProvider,
        elevationDataDecoder: ElevationDataDecoder,
        callbacks: SmartDrawingLayerCallbackInterface,
        mobilityType: MobilityType
    ): SmartDrawingLayerInterface {
        val config = getSmartDrawingConfig(staticBaseUrl, mobilityType)
        val routing = SmartDrawingRoutingInterface.create(config.copy(elevationProvider = StandInElevationProvider(fallbackElevationProvider)))
        return StandInSmartDrawingLayer(routing, callbacks)
    }

    /** Routing tiles are not read here, so the config names no layers, only the loaders. */
    override fun getSmartDrawingConfig(staticBaseUrl: String, mobilityType: MobilityType): SmartDrawingConfig =
        SmartDrawingConfig(null, null, null, null, dataLoaders)

    override fun createRegionLayer(type: RegionLayerType, callbacks: RegionLayerCallbacks): RegionLayerInterface =
        StandInRegionLayer(type, callbacks)

    override fun createPhotoPoiLayer(callback: PhotoPoiLayerCallbackInterface, mobilityType: MobilityType): PhotoPoiLayerInterface =
        StandInPhotoPoiLayer(callback, mobilityType)

    override fun createAdditionalControlsAdjustmentLayer(callbacks: AdditionalControlsAdjustmentLayerCallbacks): AdditionalControlsAdjustmentLayerInterface =
        StandInAdditionalControlsAdjustmentLayer(callbacks)

    /** One vector layer for each mobility type, none for NONE. */
    override fun createMobilityLayers(
        mobilityType: MobilityType,
        graphicsFactory: MobilityGraphicsFactory,
        ressourceCallback: MapRessourceCallbackInterface
    ): ArrayList<LayerInterface> =
        StandInLayerCatalog.mobilityLayerName(mobilityType)?.let { arrayListOf<LayerInterface>(StandInLayer(it)) } ?: ArrayList()

    override fun createTiledLayerByName(
        name: String,
        graphicsFactory: MobilityGraphicsFactory,
        ressourceCallback: MapRessourceCallbackInterface
    ): LayerInterface = StandInLayer(name)

    override fun createUmleitungenLayer(callbacks: UmleitungenLayerCallbacks): UmleitungenLayerInterface = StandInUmleitungenLayer(callbacks)

    override fun createMyTourLayer(
        userDatabase: UserDatabase,
        callbacks: MyTourLayerCallbacks,
        resourceCallback: MapRessourceCallbackInterface
    ): MyTourLayerInterface = StandInMyTourLayer(callbacks)

    override fun createMyTourPhotoLayer(userDatabase: UserDatabase, callbacks: MyTourLayerCallbacks): MyTourPhotoLayerInterface =
        StandInMyTourPhotoLayer(callbacks)

    override fun createOfflineMapsLayer(callbacks: OfflineMapsLayerCallbacks): OfflineMapsLayerInterface = StandInOfflineMapsLayer(callbacks)

    override fun createRouteNumberLayer(callbacks: RouteIconLayerCallbacks, mobilityType: MobilityType): RouteIconLayerInterface =
        StandInRouteIconLayer(callbacks, mobilityType)
}

/** Keeps the recorded track it is given; zoomToTrack moves the camera to it. */
class StandInTrackerLayer(val callbacks: MyTourLayerCallbacks) : TrackerLayerInterface() {
    val layer = StandInLayer("Tracker")
    var segments: List<List<TrackerWgs84Coordinate>> = emptyList()
        private set
    var shownTrack: TrackIdentifier? = null
        private set
    var recordedPoints: List<List<RecordedTrackPoint>> = emptyList()
        private set
    var interactiveState = true
        private set
    var scrubber: Double? = null
        private set

    override fun setSegments(
        segments: ArrayList<ArrayList<TrackerWgs84Coordinate>>,
        showStart: Boolean,
        showEnd: Boolean,
        trackIdentifier: TrackIdentifier,
        progress: Double,
    ) {
        this.segments = segments.map { ArrayList(it) }
        shownTrack = trackIdentifier
    }

    override fun reset() {
        segments = emptyList()
        recordedPoints = emptyList()
        shownTrack = null
        scrubber = null
    }

    override fun isShowingTrack(): Boolean = segments.any { it.isNotEmpty() }

    override fun getTrackIdentifier(): TrackIdentifier = checkNotNull(shownTrack) { "no track is shown" }

    override fun zoomToTrack() {
        val points = segments.flatten()
        if (points.isEmpty()) return
        val wgs84 = CoordinateSystemIdentifiers.EPSG4326()
        layer.moveCameraTo(
            RectCoord(
                Coord(wgs84, points.minOf { it.longitude }, points.maxOf { it.latitude }, 0.0),
                Coord(wgs84, points.maxOf { it.longitude }, points.minOf { it.latitude }, 0.0)
            )
        )
    }

    /** No track is drawn, so no click hits one. */
    override fun onClick(posScreen: Vec2F): TrackIdentifier? = null

    override fun setInteractive(interactive: Boolean) {
        interactiveState = interactive
    }

    override fun setRecordedPoints(points: ArrayList<ArrayList<RecordedTrackPoint>>, startTimeEpochMs: Long, totalDistanceMeters: Double) {
        recordedPoints = points.map { ArrayList(it) }
    }

    override fun setScrubberProgress(progress: Double?) {
        scrubber = progress
    }

    override fun asLayerInterface(): LayerInterface = layer
}

class StandInUmleitungenLayer(val callbacks: UmleitungenLayerCallbacks) : UmleitungenLayerInterface() {
    val layer = StandInLayer("Umleitungen")
    var umleitungen: List<Taldaren> = emptyList()
        private set
    var selected: Taldaren? = null
        private set
    var shownMobilityType: MobilityType? = null
        private set
    var interactiveState = true
        private set

    override fun setUmleitungen(umleitungen: ArrayList<Taldaren>) {
        this.umleitungen = ArrayList(umleitungen)
    }

    override fun setSelectedTaldaren(taldaren: Taldaren) {
        selected = taldaren
    }

    override fun resetSelection() {
        selected = null
    }

    override fun setMobilityType(type: MobilityType) {
        shownMobilityType = type
    }

    override fun setInteractive(interactive: Boolean) {
        interactiveState = interactive
    }

    override fun asLayerInterface(): LayerInterface = layer
}

/** Keeps the layers it resolves clicks on; no touches are delivered here. */
class StandInMultiSelectTouchHandler(val callbacks: MultiSelectTouchHandlerCallbacks) : MultiSelectTouchHandlerInterface() {
    private val touchInterface = object : TouchInterface() {}
    var layers: Triple<RouteHighlightLayerInterface, MyTourLayerInterface?, TrackerLayerInterface?>? = null
        private set
    var interactiveState = true
        private set

    override fun setLayers(routeHighlightLayer: RouteHighlightLayerInterface, myTourLayer: MyTourLayerInterface?, trackerLayer: TrackerLayerInterface?) {
        layers = Triple(routeHighlightLayer, myTourLayer, trackerLayer)
    }

    override fun asTouchInterface(): TouchInterface = touchInterface

    override fun setInteractive(interactive: Boolean) {
        interactiveState = interactive
    }
}

/**
 * The tiled layers of the map by name, with their tile URLs from the app's map config; an offline
 * download stores them between their zoom levels. The base map is in every download; the high
 * resolution option adds its two most detailed levels.
 */
object StandInLayerCatalog {
    private const val BASE_MIN_ZOOM = 14
    private const val BASE_MAX_ZOOM = 20
    private const val HIGH_RES_MAX_ZOOM = 22
    private const val OVERLAY_MIN_ZOOM = 14
    private const val OVERLAY_MAX_ZOOM = 19

    fun tileZoomLevel(zoom: Float): Int = SwissTileGrid.zoomLevelForScale(zoom.toDouble())

    fun mobilityLayerName(type: MobilityType): String? = when (type) {
        MobilityType.WANDERLAND -> LayerFactory.LAYER_NAME_WANDERLAND
        MobilityType.VELOLAND -> LayerFactory.LAYER_NAME_VELOLAND
        MobilityType.MOUNTAINBIKELAND -> LayerFactory.LAYER_NAME_MOUNTAINBIKELAND
        MobilityType.SKATINGLAND -> LayerFactory.LAYER_NAME_SKATINGLAND
        MobilityType.KANULAND -> LayerFactory.LAYER_NAME_KANULAND
        MobilityType.WINTERWANDERN -> LayerFactory.LAYER_NAME_WINTERWANDERN
        MobilityType.SCHNEESCHUHWANDERN -> LayerFactory.LAYER_NAME_SCHNEESCHUHWANDERN
        MobilityType.LANGLAUFEN -> LayerFactory.LAYER_NAME_LANGLAUFEN
        MobilityType.SCHLITTELN -> LayerFactory.LAYER_NAME_SCHLITTELN
        MobilityType.SLOWUP -> LayerFactory.LAYER_NAME_SLOWUP
        MobilityType.NONE -> null
    }

    fun downloadLayers(manager: MapConfigManager, types: Set<DownloadLayerType>): ArrayList<DownloadLayerInfo> {
        val swisstopo = manager.mapConfig().swisstopoConfig
        val proxy = manager.proxyConfig()
        val maxZoom = if (DownloadLayerType.OPTION_HIGH_RES in types) HIGH_RES_MAX_ZOOM else BASE_MAX_ZOOM
        val configs = arrayListOf(config(LayerFactory.LAYER_NAME_PIXELKARTE_FARBE, swisstopo.baseUrl, BASE_MIN_ZOOM, maxZoom))
        types.forEach { type ->
            when (type) {
                DownloadLayerType.OPTION_HIGH_RES -> {}
                DownloadLayerType.HANGNEIGUNG -> configs += overlay(LayerFactory.LAYER_NAME_HANGNEIGUNG, swisstopo.hangneigungBaseUrl)
                DownloadLayerType.LORMETO -> configs += overlay(LayerFactory.LAYER_NAME_SWISSPARKS, proxy.vectortilesLormetoBaseUrl)
                DownloadLayerType.HERDENSCHUTZ -> configs += overlay(LayerFactory.LAYER_NAME_HERDENSCHUTZ, proxy.vectortilesHerdenschutzBaseUrl)
                DownloadLayerType.WILDSCHUTZ -> {
                    configs += overlay(LayerFactory.LAYER_NAME_WILDSCHUTZ, proxy.vectortilesWildschutzBaseUrl)
                    configs += overlay(LayerFactory.LAYER_NAME_WILDRUHE, proxy.vectortilesWildruheBaseUrl)
                }
                else -> {
                    val mobilityType = MobilityType.valueOf(type.name)
                    configs += overlay(mobilityLayerName(mobilityType)!!, manager.mobilityVectorLayerUrl(mobilityType))
                }
            }
        }
        return ArrayList(configs.map { DownloadLayerInfo(it) })
    }

    /** The layers whose further resources (POIs, photos, route numbers) the app names for each tile. */
    fun downloadUrlsInfos(manager: MapConfigManager, types: Set<DownloadLayerType>): ArrayList<DownloadUrlsInfo> {
        if (types.isEmpty()) return ArrayList()
        val proxy = manager.proxyConfig()
        val zoom = LayerFactory.TILESET_SINGLE_ZOOM
        return arrayListOf(
            DownloadUrlsInfo(config(LayerFactory.LAYER_NAME_POI, proxy.vectortilesPoiBaseUrl, zoom.toInt(), zoom.toInt()), zoom),
            DownloadUrlsInfo(config(LayerFactory.LAYER_NAME_PHOTO_POI, proxy.vectortilesPhotoBaseUrl, zoom.toInt(), zoom.toInt()), zoom),
            DownloadUrlsInfo(config(LayerFactory.LAYER_NAME_ROUTE_NUMBER, proxy.vectortilesRouteIconBaseUrl, zoom.toInt(), zoom.toInt()), zoom),
        )
    }

    fun layerTypes(layers: List<DownloadedLayerInfo>): ArrayList<DownloadLayerType> {
        val types = LinkedHashSet<DownloadLayerType>()
        layers.forEach { layer ->
            when (layer.layerName) {
                LayerFactory.LAYER_NAME_PIXELKARTE_FARBE -> if (layer.maxZoom > BASE_MAX_ZOOM) types += DownloadLayerType.OPTION_HIGH_RES
                LayerFactory.LAYER_NAME_HANGNEIGUNG -> types += DownloadLayerType.HANGNEIGUNG
                LayerFactory.LAYER_NAME_SWISSPARKS -> types += DownloadLayerType.LORMETO
                LayerFactory.LAYER_NAME_HERDENSCHUTZ -> types += DownloadLayerType.HERDENSCHUTZ
                LayerFactory.LAYER_NAME_WILDSCHUTZ, LayerFactory.LAYER_NAME_WILDRUHE -> types += DownloadLayerType.WILDSCHUTZ
                else -> MobilityType.values().firstOrNull { mobilityLayerName(it) == layer.layerName }
                    ?.let { type -> DownloadLayerType.values().firstOrNull { it.name == type.name } }
                    ?.let { types += it }
            }
        }
        return ArrayList(types)
    }

    fun layerConfig(manager: MapConfigManager, name: String, singleZoom: Boolean): Tiled2dMapLayerConfig? {
        val all = downloadLayers(manager, DownloadLayerType.values().toSet()).map { it.layerConfig } +
            downloadUrlsInfos(manager, DownloadLayerType.values().toSet()).mapNotNull { it.layerConfig }
        val found = all.firstOrNull { it.layerName == name } ?: return null
        val zoom = LayerFactory.TILESET_SINGLE_ZOOM.toInt()
        return if (singleZoom) Tiled2dMapLayerConfig(found.layerName, found.tileUrlFormat, zoom, zoom) else found
    }

    private fun overlay(name: String, baseUrl: String) = config(name, baseUrl, OVERLAY_MIN_ZOOM, OVERLAY_MAX_ZOOM)

    private fun config(name: String, baseUrl: String, minZoom: Int, maxZoom: Int) =
        Tiled2dMapLayerConfig(name, if ("{z}" in baseUrl) baseUrl else baseUrl.trimEnd('/') + "/{z}/{x}/{y}", minZoom, maxZoom)
}
