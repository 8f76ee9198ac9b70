/*
 * Wraps the map library's MapView as the app's map widget: every layer is built through one
 * LayerFactory, and public setters add, remove, show, hide or configure those layers on the camera
 * and layer stack. The base tiles, GPS, controls, tour, tracker, route-highlight and offline-map
 * layers are made in the constructor; most others sit in LayerHolder instances built from a
 * lambda, and the clear and disable paths check isCreated before calling get. Clicks and gestures
 * reported through the callback objects are forwarded to mapInteractionInterface,
 * smartDrawingLayerCallback or onGpsModeChangedListener, any of which may be null. setMobilityType
 * swaps the layers that depend on the mobility type, and setSmartDrawingLayerInteractive hands
 * touch input either to the smart-drawing layer or to the other interactive layers.
 */
package ch.syritra.views.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsCompat
import ch.syritra.R
import ch.syritra.extensions.toHexString
import ch.syritra.map.MapEvent
import ch.syritra.map.MapPosition
import ch.syritra.search.model.SearchResultModel
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.PhotoPoi
import ch.syritra.shared.database.Poi
import ch.syritra.shared.database.RouteStageInfo
import ch.syritra.shared.database.Taldaren
import ch.syritra.shared.map.AdditionalControlsAdjustmentLayerCallbacks
import ch.syritra.shared.map.AdditionalControlsAdjustmentLayerInterface
import ch.syritra.shared.map.EnvironmentManager
import ch.syritra.shared.map.LayerFactory
import ch.syritra.shared.map.MapConfigManager
import ch.syritra.shared.map.MapRessourceCallbackInterface
import ch.syritra.shared.map.MobilityGraphicsFactoryOpenGl
import ch.syritra.shared.map.MultiSelectTouchHandlerCallbacks
import ch.syritra.shared.map.MultiSelectTouchHandlerInterface
import ch.syritra.shared.map.MyTourLayerCallbacks
import ch.syritra.shared.map.PhotoPoiLayerCallbackInterface
import ch.syritra.shared.map.PhotoPoiLayerInterface
import ch.syritra.shared.map.PoiLayerCallbacks
import ch.syritra.shared.map.RegionLayerType
import ch.syritra.shared.map.RouteHighlightLayerCallbacks
import ch.syritra.shared.map.RouteHighlightLayerInterface
import ch.syritra.shared.map.RouteIconLayerCallbacks
import ch.syritra.shared.map.RouteIconLayerInterface
import ch.syritra.shared.map.SearchHelper
import ch.syritra.shared.map.SegmentIcon
import ch.syritra.shared.map.SwissCoordinate
import ch.syritra.shared.map.TrackerLayerInterface
import ch.syritra.shared.map.UmleitungenLayerCallbacks
import ch.syritra.shared.tracker.TrackIdentifier
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.bottomsheet.MapIcons
import app.bottomsheet.MapInteractionInterface
import app.bottomsheet.MobilityResources
import bottomsheet.SmartDrawingLayerCallback
import app.taldaren.TaldarenLoader
import app.map.callbacks.MapInteractionCallbacks
import app.map.environment.UserDatabaseHolder
import app.map.environment.EnvironmentCache
import app.map.environment.MapConfigCache
import gps.GpsStyleFactory
import map.DataLoaderErrorCallback
import map.LayerHolder
import map.MapMetadataProvider
import offlinemaps.CustomRectId
import offlinemaps.OfflineMapId
import offlinemaps.RouteId
import offlinemaps.TourId
import offlinemaps.TrackId
import offlinemaps.data.HttpCachedDataLoader
import smartdrawing.SmartDrawingDatabaseAdapter
import smartdrawing.SmartDrawingHttpClient
import waypoint.WaypointLayerCallback
import io.ralmetra.gps.shared.gps.GpsLayerCallbackInterface
import io.ralmetra.gps.shared.gps.GpsLayerInterface
import ch.syritra.shared.map.GpsMode
import io.ralmetra.mapscore.graphics.BitmapTextureHolder
import io.ralmetra.mapscore.map.loader.FontLoader
import io.ralmetra.mapscore.map.view.MapView
import io.ralmetra.mapscore.shared.graphics.common.Color
import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface
import io.ralmetra.mapscore.shared.map.LayerInterface
import io.ralmetra.mapscore.shared.map.MapConfig
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemFactory
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import io.ralmetra.mapscore.shared.map.loader.FontLoaderInterface
import io.ralmetra.mapscore.shared.map.loader.LoaderInterface
import io.ralmetra.offlinemap.offline.DownloadInfo
import io.ralmetra.offlinemap.offline.OfflineData
import io.ralmetra.offlinemap.offline.OfflineManagerInterface
import io.ralmetra.offlinemap.offline.OfflineMapsLayerCallbacks
import io.ralmetra.offlinemap.offline.loader.OfflineDataLoader
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingRoutingInterface
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTourType
import java.util.ArrayList
import java.util.HashSet

@Suppress("TooManyFunctions")
class ChmobMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MapView(context, attrs, defStyleAttr), MapEvent {
    /**
     * Read only for staticBaseUrl, both in the smart-drawing layer builder and in
     * setSmartDrawingTourType.
     */
    private val environmentManager: EnvironmentManager = EnvironmentCache.getEnvironmentManager(context)
    private var mapConfigManager: MapConfigManager = MapConfigCache.getMapConfigManager(context)
    /**
     * setDataLoaderErrorCallback installs its error callback later; the loader itself is handed to
     * the factory through loaders.
     */
    private val dataLoaderManager = HttpCachedDataLoader(context)
    /**
     * Gets its offline manager from setOfflineManager, which may also clear it with null.
     */
    private val offlineDataLoader = OfflineDataLoader()
    /**
     * The factory receives the loaders in this order: the offline loader first, the HTTP-cached
     * loader second.
     */
    private val loaders = arrayListOf<LoaderInterface>(offlineDataLoader, dataLoaderManager)

    /**
     * Every layer in this class except routeHighlightLayer comes from this factory, so all of them
     * share the same config manager and loader list.
     */
    private val layerFactory: LayerFactory = LayerFactory.create(mapConfigManager, loaders, true)
    /**
     * One graphics factory serves the base tiles, the slope layer and every set of mobility layers
     * built in setMobilityType.
     */
    private val mobilityGraphicsFactory = MobilityGraphicsFactoryOpenGl.create()
    /**
     * Shared resource provider for the tiled, mobility, tour and tracker layers; each method is
     * answered from the view's context and current state at call time.
     */
    private val resourceCallbacks = object : MapRessourceCallbackInterface() {
        override fun getDensity(): Float {
            // Pixels per dp of the current display, for example 3.0 on an xxhdpi screen.
            return resources.displayMetrics.density
        }

        override fun getFontLoader(): FontLoaderInterface {
            // A fresh FontLoader is created on each call, using the density above.
            return FontLoader(context, getDensity())
        }

        override fun getLoipenStyleJsonString(): String {
            // Reads the whole asset into a string on every call, and use closes the reader
            // afterwards; if the asset is missing, assets.open throws an IOException.
            return context.assets.open("styles/loipen_style.json").bufferedReader().use { it.readText() }
        }

        override fun getMobilityIcon(icon: String): TextureHolderInterface {
            // An unknown identifier, for which the loader yields null, falls back to the shared
            // 1×1 empty texture rather than failing.
            return MobilityResources.loadIconByIdentifier(context, icon)?.let { BitmapTextureHolder(it) } ?: getEmptyTexture()
        }

        override fun isOneWay(routeId: String): Boolean {
            // Answers false while no mapMetadataProvider is set; otherwise it asks about the
            // mobility type that is current at the time of the call.
            return mapMetadataProvider?.isRouteOneWay(routeId, currentMobilityType) ?: false
        }
    }

    /**
     * Built directly instead of through the factory; init adds it to the map, and setMobilityType
     * later supplies the route layer it highlights on.
     */
    private val routeHighlightLayer = RouteHighlightLayerInterface.create(
            object : RouteHighlightLayerCallbacks() {
                override fun getBoundingBox(info: RouteStageInfo): RectCoord? {
                    // Returns null while no mapMetadataProvider is set.
                    return mapMetadataProvider?.getRouteBoundingBox(info)
                }

                override fun getHighlightImage(isArrow: Boolean): TextureHolderInterface {
                    // Both textures are built on every call, even though only one of them is
                    // returned.
                    val arrow = MapIcons.createTextureFromDrawable(context, R.drawable.ic_path_triangle) ?: getEmptyTexture()
                    val circle = MapIcons.createTextureFromDrawable(context, R.drawable.ic_path_circle) ?: getEmptyTexture()
                    return if (isArrow) {
                        arrow
                    } else {
                        circle
                    }
                }
            }
        )

    /**
     * Public, but only setMobilityType rebuilds the layers; assigning this field directly changes
     * what the callbacks read without swapping any layer, and the early-return check in
     * setMobilityType compares against it. It starts at NONE, so no mobility layers exist until a
     * different type is set.
     */
    var currentMobilityType: MobilityType = MobilityType.NONE
    /**
     * Replaced as a whole on each mobility change; its first element becomes the route layer of
     * routeHighlightLayer.
     */
    private var mobilityLayers: List<LayerInterface> = emptyList()

    /**
     * Has no initialiser and is assigned in init, as are gpsLayer and
     * additionalControlsAdjustmentLayer.
     */
    private var mapTilesLayer: LayerInterface?
    private var gpsLayer: GpsLayerInterface
    private var additionalControlsAdjustmentLayer: AdditionalControlsAdjustmentLayerInterface
    /**
     * Stays null until the first non-NONE mobility type; after that it refers to the layer made
     * for the last such type.
     */
    private var routeIconLayer: RouteIconLayerInterface? = null
    /**
     * Null until a non-NONE mobility type is set, and null again whenever the factory returns no
     * photo layer for the type.
     */
    private var photoPoiLayer: PhotoPoiLayerInterface? = null

    private val photoPoiCallbacks = object : PhotoPoiLayerCallbackInterface() {
        // Opens the selection at the first photo of the clicked group; the trailing true is passed
        // through unchanged.
        override fun onClickPhotoPois(pois: ArrayList<PhotoPoi>) {
            mapInteractionInterface?.selectPhotoPois(pois, 0, true)
        }

        override fun photoPoiIcon(type: MobilityType): TextureHolderInterface {
            val iconRes = MobilityResources.getPhotoMarkerIcon(type)
            // decodeResource returns null when the resource cannot be decoded, and the empty
            // texture is used in its place.
            return BitmapFactory.decodeResource(resources, iconRes)?.let { BitmapTextureHolder(it) } ?: getEmptyTexture()
        }

        override fun photoPoiSmallIcon(type: MobilityType): TextureHolderInterface {
            val iconRes = MobilityResources.getSmallPhotoMarkerIcon(type)
            return BitmapFactory.decodeResource(resources, iconRes)?.let { BitmapTextureHolder(it) } ?: getEmptyTexture()
        }
    }
    private val routeIconCallbacks = object : RouteIconLayerCallbacks() {
        // The icon is requested at the icon_size_small dimension in pixels; the empty texture is
        // used when there is no provider or it returns null.
        override fun routeIcon(type: MobilityType, routeId: Int): TextureHolderInterface {
            return mapMetadataProvider?.getRouteIcon(
                type, routeId, resources.getDimensionPixelSize(R.dimen.icon_size_small)
            )?.let { BitmapTextureHolder(it) } ?: getEmptyTexture()
        }
    }
    /**
     * The two flags are kept so that layers rebuilt by setMobilityType start with the visibility
     * last chosen through setRouteIconsEnabled or setRoutePhotosEnabled.
     */
    private var routeIconsEnabled = false
    private var routePhotosEnabled = false

    /**
     * Shared by myTourLayer, myTourPhotoLayer and trackerLayer, so clicks, long presses and
     * scrubber moves from any of them reach the same handlers.
     */
    private val myTourCallbacks = object : MyTourLayerCallbacks() {
        override fun poiIcon(number: Int, color: Color): TextureHolderInterface {
            return MapIcons.createNumberedMarker(context, number, color) ?: getEmptyTexture()
        }

        override fun segmentIcon(
            icon: SegmentIcon,
            color: Color,
        ): TextureHolderInterface {
            return MapIcons.createSegmentIcon(context, icon, color) ?: getEmptyTexture()
        }

        override fun scrubberIcon(color: Color): TextureHolderInterface {
            // The colour goes through its hex form because the waypoint tooltip renderer takes a
            // hex string; a new WaypointLayerCallback is built on every call.
            val colorString = color.toHexString()
            val requestInfo = WaypointLayerCallback(context).tooltipImage(colorString)
            return requestInfo
        }

        override fun clickedOnPoi(index: Int, tourId: Long) {
            // The argument order flips here: the layer reports (index, tourId) and the interface
            // takes (tourId, index), so index 2 of tour 17 becomes onMyZensaDexClicked(17, 2).
            mapInteractionInterface?.onMyZensaDexClicked(tourId, index)
        }

        override fun onLongPress(coord: Coord): Boolean {
            // Yields false while no interaction interface is set.
            return mapInteractionInterface?.onLongPress(coord) ?: false
        }

        override fun onScrubberProgressChanged(progress: Double) {
            mapInteractionInterface?.onScrubberProgressChanged(progress)
        }
    }
    /**
     * Both tour layers read the same user database from UserDatabaseHolder.
     */
    private val myTourLayer = layerFactory.createMyTourLayer(UserDatabaseHolder.getInstance(context).userDatabase, myTourCallbacks, resourceCallbacks)
    /**
     * Built from the same tour callbacks as myTourLayer, so a photo click is reported through the
     * same clickedOnPoi path.
     */
    private val myTourPhotoLayer = layerFactory.createMyTourPhotoLayer(UserDatabaseHolder.getInstance(context).userDatabase, myTourCallbacks)

    /**
     * Reuses the tour callbacks and the resource callbacks as well; getTrackerOverlayHandler hands
     * this same instance to callers.
     */
    private val trackerLayer = layerFactory.createTrackerLayer(myTourCallbacks, resourceCallbacks)

    /**
     * This holder keeps a plain LayerInterface, which is why setLayerHangneigungEnabled passes it
     * to u and w without asLayerInterface.
     */
    private val hangneigungLayer = LayerHolder {
        layerFactory.createTiledLayerByName(LayerFactory.LAYER_NAME_HANGNEIGUNG, mobilityGraphicsFactory, resourceCallbacks)
    }

    private val herdenschutzLayer =
        LayerHolder {
            // MapInteractionCallbacks receives the mapInteractionInterface value current at the
            // moment this builder runs, not a live reference to the property; the same holds for
            // the swissparks and wildschutz builders below.
            layerFactory.createRegionLayer(
                RegionLayerType.HERDENSCHUTZ,
                MapInteractionCallbacks(mapInteractionInterface)
            )
        }
    private val swissparksLayer =
        LayerHolder {
            layerFactory.createRegionLayer(
                RegionLayerType.SWISSPARKS,
                MapInteractionCallbacks(mapInteractionInterface)
            )
        }
    private val wildschutzLayer =
        LayerHolder {
            layerFactory.createRegionLayer(
                RegionLayerType.WILDSCHUTZ,
                MapInteractionCallbacks(mapInteractionInterface)
            )
        }
    private val umleitungenLayer =
        LayerHolder {
            val uli = layerFactory.createUmleitungenLayer(object : UmleitungenLayerCallbacks() {
                override fun taldarenIcon(type: String): TextureHolderInterface {
                    // An empty type selects the generic warning marker; any other type is
                    // lowercased before the marker lookup, so "Hotel" is looked up as "hotel".
                    return if (type.isEmpty()) {
                        MapIcons.createTextureFromDrawable(context, R.drawable.poi_marker_warning)
                            ?: getEmptyTexture()
                    } else {
                        MapIcons.createPoiMarker(context, type.lowercase(), false)
                            ?: getEmptyTexture()
                    }
                }

                // Same choice as taldarenIcon, but with the small warning drawable and the
                // small-marker flag set.
                override fun taldarenSmallIcon(type: String) = if (type.isEmpty()) {
                    MapIcons.createTextureFromDrawable(context, R.drawable.poi_marker_small_warning)
                        ?: getEmptyTexture()
                } else {
                    MapIcons.createPoiMarker(context, type.lowercase(), true)
                        ?: getEmptyTexture()
                }

                override fun onClickTaldaren(taldaren: Taldaren) {
                    mapInteractionInterface?.onTaldarenClicked(taldaren)
                }
            })
            // Starts hidden, so that only setLayerUmleitungenEnabled(true) makes it visible, even
            // after setMobilityType has added it to the map.
            uli.asLayerInterface()?.hide()
            // The detours are fetched on the IO scheduler, and the result is delivered on the main
            // thread, where the layer is updated.
            TaldarenLoader.fetchUmleitungen(context)
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // Results that arrive after the view has left the window, or while no map
                    // interface exists, are dropped without touching the layer.
                    if (isAttachedToWindow && mapInterface != null) {
                        uli.setUmleitungen(it)
                        // Applies the mobility type current when the data arrives, since the type
                        // may have changed while the fetch was running.
                        uli.setMobilityType(currentMobilityType)
                    }
                }, {
                    // A failed fetch is only recorded to Crashlytics; the layer stays empty.
                    FirebaseCrashlytics.getInstance().recordException(it)
                })
            uli
        }

    private val poiLayer =
        LayerHolder {
            val pli = layerFactory.createPoiLayer(object : PoiLayerCallbacks() {
                override fun icon(type: String): TextureHolderInterface {
                    return MapIcons.createPoiMarker(context, type, false)
                        ?: getEmptyTexture()
                }

                override fun smallIcon(type: String): TextureHolderInterface {
                    return MapIcons.createPoiMarker(context, type, true)
                        ?: getEmptyTexture()
                }

                override fun onClick(pois: ArrayList<Poi>) {
                    // Only the first POI of the clicked group is selected, so the layer is
                    // expected to report a non-empty list.
                    mapInteractionInterface?.selectPoi(pois[0], false)
                }
            })
            // A new layer starts with the three flags as they stand when it is built, matching
            // what refreshPoiLayer applies afterwards.
            pli.enableTypes(poiServiceEnabled, poiTransportEnabled, poiUebernachtenEnabled)
            pli
        }

    private val multiSelectTouchHandler = MultiSelectTouchHandlerInterface.create(object : MultiSelectTouchHandlerCallbacks() {
        override fun onClickTrack(routeStageInfos: ArrayList<RouteStageInfo>, trackId: TrackIdentifier, coordinate: Coord, zoom: Float) {
            // Converts the library's Coord into the app's SwissCoordinate by copying x, y and z
            // into floats, with no change of coordinate system; at LV95 magnitudes a float keeps
            // only about a quarter metre, so 2671737.3 becomes 2671737.25.
            mapInteractionInterface?.onTrackClicked(
                routeStageInfos,
                trackId,
                SwissCoordinate(
                    coordinate.x.toFloat(),
                    coordinate.y.toFloat(),
                    coordinate.z.toFloat()
                ),
                zoom
            )
        }

        override fun onClickTour(routeStageInfos: ArrayList<RouteStageInfo>, tourId: Long?, coordinate: Coord, zoom: Float) {
            mapInteractionInterface?.onTourClicked(
                routeStageInfos,
                tourId,
                SwissCoordinate(
                    coordinate.x.toFloat(),
                    coordinate.y.toFloat(),
                    coordinate.z.toFloat()
                ),
                zoom
            )
        }
    })

    private val offlineMapsLayer = LayerHolder {
        // The builder runs during init, when mapInteractionInterface is still null, so the
        // onOfflineMapsLoaded call in also does nothing then; the setter of
        // mapInteractionInterface sends it later.
        layerFactory.createOfflineMapsLayer(object : OfflineMapsLayerCallbacks() {
            override fun onClickOfflineMap(identifier: String) {
                // An identifier that OfflineMapId.parse cannot read, or a click with no
                // interaction interface set, is ignored.
                val id = OfflineMapId.parse(identifier) ?: return
                val mapInteractionInterface = mapInteractionInterface ?: return

                // Each kind of parsed id goes to its own selection call; all except the route id
                // ask for no animation.
                when (id) {
                    is CustomRectId -> mapInteractionInterface.selectCustomRect(id.timestamp, animated = false)
                    is RouteId -> mapInteractionInterface.selectRoute(id)
                    is TourId -> mapInteractionInterface.selectTour(id.tourId, animated = false)
                    is TrackId -> mapInteractionInterface.selectTrack(id.trackId, animated = false)
                }
            }

            override fun onSelectionChanged(rect: RectCoord) {
                mapInteractionInterface?.onSelectionChanged(rect)
            }
        }).also { mapInteractionInterface?.onOfflineMapsLoaded() }
    }

    private val smartDrawingLayer = LayerHolder {
        // The mobility type is read when the builder runs; after clearSmartDrawing resets the
        // holder, the next get builds a layer with the type current at that later time.
        layerFactory.createSmartDrawingLayer(
            staticBaseUrl = environmentManager.staticBaseUrl(),
            fallbackElevationProvider = SmartDrawingHttpClient.create(context),
            elevationDataDecoder = SmartDrawingDatabaseAdapter(),
            callbacks = object : WaypointLayerCallback(context) {
                override fun setAllowUndo(allow: Boolean) {
                    // Each state change is posted to the main looper, so smartDrawingLayerCallback
                    // is always invoked on the main thread, whichever thread the layer reports
                    // from; the same applies to the three overrides below.
                    Handler(Looper.getMainLooper()).post {
                        smartDrawingLayerCallback?.setAllowUndo(allow)
                    }
                }

                override fun setAllowRedo(allow: Boolean) {
                    Handler(Looper.getMainLooper()).post {
                        smartDrawingLayerCallback?.setAllowRedo(allow)
                    }
                }

                override fun setLoading(isLoading: Boolean) {
                    Handler(Looper.getMainLooper()).post {
                        smartDrawingLayerCallback?.setLoading(isLoading)
                    }
                }

                override fun didUpdate(tour: SmartDrawingTour, isClosed: Boolean) {
                    Handler(Looper.getMainLooper()).post {
                        smartDrawingLayerCallback?.didUpdate(tour, isClosed)
                    }
                }

                // Scrubber positions from the drawing layer are ignored;
                // setSmartDrawingScrubberPosition drives the scrubber from outside instead.
                override fun setScrubber(percentage: Double?) {
                    // do nothing
                }

                override fun waypointTextureStart(hexColor: String): TextureHolderInterface {
                    // The start waypoint is labelled "A" and the end waypoint "B", both drawn in
                    // the tour colour passed in.
                    return waypointTexture("A", hexColor)
                }

                override fun waypointTextureEnd(hexColor: String): TextureHolderInterface {
                    return waypointTexture("B", hexColor)
                }
            },
            mobilityType = currentMobilityType
        )
    }
    /**
     * Supplies route one-way flags, highlight bounding boxes and route icons; while it is null
     * those callbacks return false, null or the empty texture.
     */
    var mapMetadataProvider: MapMetadataProvider? = null
    /**
     * Read only when a posted smart-drawing update runs, so updates that arrive while it is null
     * are dropped.
     */
    var smartDrawingLayerCallback: SmartDrawingLayerCallback? = null

    /**
     * Called from the GPS layer's modeDidChange callback with the new mode.
     */
    var onGpsModeChangedListener: GpsModeChangedListener? = null

    var mapInteractionInterface: MapInteractionInterface? = null
        set(value) {
            field = value
            // The offline-maps layer is already built by the end of init, so any non-null
            // interface assigned after construction gets onOfflineMapsLoaded at once; assigning
            // null notifies nobody.
            if (offlineMapsLayer.isCreated()) value?.onOfflineMapsLoaded()
        }

    // region Constructor

    init {
        // The map is configured in EPSG:2056 (LV95), the same system as INITIAL_MAP_POSITION and
        // the coordinates built in showMultiSelection, highlightRoute and setOrtSelected.
        B(MapConfig(CoordinateSystemFactory.getEpsg2056System()))

        y().getCamera().setRotationEnabled(false)
        // The zoom values are scale denominators, so the closest zoom is the smaller number: 4000
        // is the max and 5,000,000 the min, and the initial 1,650,000 lies between them.
        y().getCamera().setMaxZoom(4000.0)
        y().getCamera().setMinZoom(5000000.0)
        // The first placement is not animated.
        y().getCamera().moveToCenterPositionZoom(INITIAL_MAP_POSITION.coord, INITIAL_MAP_POSITION.zoom, false)

        setOnApplyWindowInsetsListener { _, insets ->
            // top padding of the camera follows the window insets
            val windowInsets = WindowInsetsCompat.toWindowInsetsCompat(insets).getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top system-bar inset becomes camera padding; the bottom padding comes from
            // setMapPaddingBottom. The insets are returned unchanged.
            mapInterface?.getCamera()?.setPaddingTop(windowInsets.top)

            insets
        }

        mapTilesLayer = layerFactory.createTiledLayerByName(LayerFactory.LAYER_NAME_PIXELKARTE_FARBE, mobilityGraphicsFactory, resourceCallbacks)
        u(mapTilesLayer, LayerFactory.LAYER_INDEX_MAP_TILES)

        val gpsArrow = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_gps_direction, context.theme)
        val gpsDot = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_gps_dot, context.theme)
        // The accuracy colour is RGB 229/30/30 scaled to 0–1 (about 0.898, 0.118, 0.118) at alpha
        // 0.2.
        gpsLayer = layerFactory.createGpsLayer(GpsStyleFactory.createStyle(gpsDot, gpsArrow, Color(229f / 255f, 30f / 255f, 30f / 255f, 0.2f)))
        // GPS starts in the mode without location permission; setGpsMode switches it later.
        gpsLayer.setMode(GpsMode.STANDARD_WITHOUT_PERMISSION)
        gpsLayer.setCallbackHandler(object : GpsLayerCallbackInterface {
            override fun modeDidChange(gpsMode: GpsMode) {
                onGpsModeChangedListener?.onModeChanged(gpsMode)
            }

            override fun onPointClick(coordinate: Coord) {
            }
        })
        u(gpsLayer.asLayerInterface(), LayerFactory.LAYER_INDEX_GPS_LOCATION)

        additionalControlsAdjustmentLayer = layerFactory.createAdditionalControlsAdjustmentLayer(object : AdditionalControlsAdjustmentLayerCallbacks() {
            override fun setRulerWidth(width: Float, normalizedWidth: Float) {
                // divide by screen density, because inside ChmobMapView we are working with pixels, but outside we need dp
                mapInteractionInterface?.onRulerWidthChanged(width / resources.displayMetrics.density, normalizedWidth)
            }

            override fun rulerWidthRatio(): Float {
                // Devices whose smallest width is at least 600 dp get a ruler 15 % of the width,
                // others 33 %; a 411 dp phone therefore gets 0.33.
                return if (context.resources.configuration.smallestScreenWidthDp >= 600) {
                    0.15f
                } else {
                    0.33f // Standard für Handys
                }
            }

            override fun moveAllControlsOut(animated: Boolean) {
                mapInteractionInterface?.onMoveAllControlsOut(animated)
            }
        })
        u(additionalControlsAdjustmentLayer.asLayerInterface(), LayerFactory.LAYER_INDEX_ADDITIONAL_CONTROLS_ADJUSTMENT)

        u(myTourLayer.asLayerInterface(), LayerFactory.LAYER_INDEX_MY_TOUR_TOUR)

        u(myTourPhotoLayer.asLayerInterface(), LayerFactory.LAYER_INDEX_MY_TOUR_PHOTO_POI)

        u(trackerLayer.asLayerInterface(), LayerFactory.LAYER_INDEX_TRACKER_OVERLAY)

        // The multi-select handler is given the highlight, tour and tracker layers before it is
        // inserted into the touch chain at its fixed index.
        multiSelectTouchHandler.setLayers(routeHighlightLayer, myTourLayer, trackerLayer)
        y().getTouchHandler().insertListener(
            multiSelectTouchHandler.asTouchInterface(),
            LayerFactory.MULTISELECT_TOUCH_HANDLER_INDEX
        )

        u(routeHighlightLayer.asLayerInterface(), LayerFactory.LAYER_INDEX_ROUTE_OVERLAY)
        // The type is still NONE here, so the highlight layer starts with that type.
        routeHighlightLayer.setMobilityType(currentMobilityType)

        // The offline layer is built and added here, hidden, so later calls on offlineMapsLayer
        // always find an existing layer.
        val omli = offlineMapsLayer.get()
        u(omli.asLayerInterface(), LayerFactory.LAYER_INDEX_OFFLINE_MAP)
        omli.asLayerInterface().hide() // hide initially (show them if needed)
    }

    // endregion

    // region Helper

    fun showSmartDrawingLayer() {
        // Gets or builds the drawing layer, passes it to u at the smart-drawing index, and then
        // moves touch input to it.
        u(
            smartDrawingLayer.get().asLayerInterface(),
            LayerFactory.LAYER_INDEX_SMART_DRAWING
        )

        setSmartDrawingLayerInteractive(true)
    }

    fun clearHerdenschutzSelection() {
        // Like the other clear methods for holder-based layers, this one calls get only after
        // isCreated, so it never builds a layer just to clear it.
        if (herdenschutzLayer.isCreated()) herdenschutzLayer.get().resetSelection()
    }

    fun clearRouteSelection() {
        routeHighlightLayer.resetRoute()
    }

    /**
     * Same effect as clearRouteSelection.
     */
    fun clearMultiSelection() {
        routeHighlightLayer.resetRoute()
    }

    fun clearNewPhotoPoi() {
        myTourPhotoLayer.clearNewPhotoPoi()
    }

    fun clearPoiSelection() {
        if (poiLayer.isCreated()) poiLayer.get().resetSelection()
    }

    fun clearLormetoSelection() {
        if (swissparksLayer.isCreated()) swissparksLayer.get().resetSelection()
    }

    fun resetTourSelection() {
        // Resets the selection on both tour layers, the route layer and its photo layer.
        myTourLayer.resetSelection()
        myTourPhotoLayer.resetSelection()
    }

    fun clearTaldarenSelection() {
        if (umleitungenLayer.isCreated()) umleitungenLayer.get().resetSelection()
    }

    fun clearWildschutzSelection() {
        if (wildschutzLayer.isCreated()) wildschutzLayer.get().resetSelection()
    }

    fun redoSmartDrawing() {
        smartDrawingLayer.get().redo()
    }

    fun highlightMultiSelection() {
        routeHighlightLayer.rehighlightMultiRoute()
    }

    fun finishSmartDrawing() {
        // Passes the drawing layer to w and gives touch input back to the other layers, but keeps
        // the holder, so the tour stays available for a later showSmartDrawingLayer.
        w(smartDrawingLayer.get().asLayerInterface())

        setSmartDrawingLayerInteractive(false)
    }

    fun resetOfflineMapsSelection() {
        offlineMapsLayer.get().resetSelection()
    }

    fun clearSmartDrawing() {
        w(smartDrawingLayer.get().asLayerInterface())
        // Unlike finishSmartDrawing, this also resets the holder, so the next smart-drawing call
        // starts from a newly built layer.
        smartDrawingLayer.reset()
    }

    fun resetSmartDrawingTour() {
        smartDrawingLayer.get().resetTourToInitialUndoState(false)
    }

    fun reverseSmartDrawingTour() {
        smartDrawingLayer.get().reverse()
    }

    fun selectTaldaren(taldaren: Taldaren) {
        if (umleitungenLayer.isCreated()) umleitungenLayer.get().setSelectedTaldaren(taldaren)
    }

    // endregion

    // region Private Helper

    private fun refreshPoiLayer() {
        // The POI layer is used while any one of the three flags is set; for example, service on
        // and the other two off passes it to u and enables only the service type. With all three
        // off it goes to w, and only if it was ever built.
        if (poiServiceEnabled || poiTransportEnabled || poiUebernachtenEnabled) {
            u(poiLayer.get().asLayerInterface(), LayerFactory.LAYER_INDEX_POI)
            poiLayer.get().enableTypes(poiServiceEnabled, poiTransportEnabled, poiUebernachtenEnabled)
        } else {
            if (poiLayer.isCreated()) w(poiLayer.get().asLayerInterface())
        }
    }

    // endregion

    // region Public Business

    fun setMapPosition(
        mapPosition: MapPosition,
        animated: Boolean
    ) {
        // Does nothing while mapInterface is null.
        mapInterface?.getCamera()?.moveToCenterPositionZoom(mapPosition.coord, mapPosition.zoom, false)
    }

    fun rotateTo(
        rotation: Float,
        animated: Boolean
    ) {
        mapInterface?.getCamera()?.setRotation(rotation, animated)
    }

    /**
     * Converts the camera centre from the map's EPSG:2056 system into EPSG:21781 (LV03) before
     * narrowing to floats; with no map interface it returns 0, 0, 0.
     */
    fun getCurrentMapCenterAsSwissCoordinates(): SwissCoordinate {
        return mapInterface?.run {
            val epsg21781Coords =
                getCoordinateConverterHelper().convert(CoordinateSystemIdentifiers.EPSG21781(), getCamera().getCenterPosition())

            SwissCoordinate(epsg21781Coords.x.toFloat(), epsg21781Coords.y.toFloat(), epsg21781Coords.z.toFloat())
        } ?: SwissCoordinate(0f, 0f, 0f)
    }

    fun getCurrentSwisstopoZoomLevel(): Int =
        mapInterface?.getCamera()?.run { LayerFactory.currentTileZoomLevel(getZoom().toFloat()) } ?: 0

    override val mapPosition: MapPosition? get() =
        mapInterface?.getCamera()?.run { MapPosition(getCenterPosition(), getZoom()) }

    fun getTrackerOverlayHandler(): TrackerLayerInterface {
        return trackerLayer
    }

    fun setFullscreen(
        controlsMovedOut: Boolean,
        animated: Boolean
    ) {
        // Forwards to the controls layer, which reports back through moveAllControlsOut.
        additionalControlsAdjustmentLayer.setMoveAllControlsOutState(controlsMovedOut, animated)
    }

    fun showMultiSelection(
        routeStageInfos: ArrayList<RouteStageInfo>,
        clickCoordinates: SwissCoordinate,
        clickZoom: Float
    ) {
        // The click point is taken as LV95 with height 0.
        val coord = Coord(
            CoordinateSystemIdentifiers.EPSG2056(),
            clickCoordinates.x.toDouble(),
            clickCoordinates.y.toDouble(),
            0.0
        )
        routeHighlightLayer.highlightMultiRoute(routeStageInfos, coord, clickZoom)
    }

    fun setNewPhotoPoi(index: Int, coord: Coord) {
        myTourPhotoLayer.setNewPhotoPoi(index, coord)
    }

    fun setOfflineAreas(
        offlineData: ArrayList<OfflineData>,
        downloadInfos: ArrayList<DownloadInfo>
    ) {
        offlineMapsLayer.get().setOfflineRegions(offlineData, downloadInfos)
    }

    fun setPoiFilter(
        offlineMapRegionIds: HashSet<String>,
        animated: Boolean
    ) {
        offlineMapsLayer.get().select(offlineMapRegionIds, animated)
    }

    fun selectPoi(poi: Poi, overrideZoom: Double?) {
        if (poiLayer.isCreated()) poiLayer.get().selectPoi(poi, overrideZoom)
    }

    fun highlightRoute(
        routeId: Int,
        stageId: Int?,
        type: MobilityType,
        clickCoordinates: SwissCoordinate?,
        clickZoom: Float?
    ) {
        // The earlier multi-selection is cleared first, and the mobility type is set next, so the
        // highlight layer has the route layer for this type before it highlights.
        clearMultiSelection()

        setMobilityType(type)

        // Without click coordinates the highlight gets a null coordinate.
        val coord = clickCoordinates?.let {
            Coord(
                CoordinateSystemIdentifiers.EPSG2056(),
                clickCoordinates.x.toDouble(),
                clickCoordinates.y.toDouble(),
                0.0
            )
        }

        // A stage id highlights only that stage; without one, the whole route is highlighted.
        if (stageId != null) {
            routeHighlightLayer.highlightRouteStage(type, routeId, stageId, coord, clickZoom)
        } else {
            routeHighlightLayer.highlightRoute(type, routeId, coord, clickZoom)
        }
    }

    fun setSmartDrawingTourType(tourType: SmartDrawingTourType, mobilityType: MobilityType, clickZoom: Double, isPointOfInterest: Boolean) {
        // The routing config is built for the mobility type passed in, which may differ from
        // currentMobilityType and from the type the drawing layer was built with.
        val smartRoutingConfig = layerFactory.getSmartDrawingConfig(environmentManager.staticBaseUrl(), mobilityType)
        val sdri = smartRoutingConfig.let { SmartDrawingRoutingInterface.create(it) }
        // The routing interface is set before the tour type, so that routing is configured before
        // the layer switches type.
        smartDrawingLayer.get().setRoutingInterface(sdri)
        smartDrawingLayer.get().setTourType(tourType, clickZoom, isPointOfInterest)
    }

    fun showTour(tourId: Long, showTour: Boolean) {
        // The id is remembered even when showTour is false, so zoomToTour can later bring back
        // that tour.
        shownTourId = tourId
        myTourLayer.setTour(tourId, showTour)
        myTourPhotoLayer.setTour(tourId)
    }

    private var shownTourId: Long? = null

    /** Moves the camera to the tour last shown; the tour layer frames it when asked to animate. */
    fun zoomToTour() {
        // Does nothing until showTour has been called.
        shownTourId?.let { myTourLayer.setTour(it, true) }
    }

    fun centerMapOnTour() = zoomToTour()

    fun clearTourPois() {
        myTourPhotoLayer.resetSelection()
    }

    fun clearPhotoPois() {
        setPhotoPoiSelected(null)
    }

    /** Frames the waypoints of the smart-drawing tour; without waypoints the camera stays. */
    fun zoomToSmartDrawing() {
        // Frames all waypoints: the first corner takes the smallest x and the largest y, the
        // second the largest x and the smallest y. For waypoints (2600000, 1200000) and (2610000,
        // 1190000), that gives the corners (2600000, 1200000) and (2610000, 1190000). The system
        // of the first waypoint is used for both corners, and the 0.2 argument is passed unchanged
        // with animation.
        val coords = smartDrawingLayer.get().getTour().waypoints.map { it.coord }
        if (coords.isEmpty()) return
        val system = coords.first().systemIdentifier
        val rect = RectCoord(
            Coord(system, coords.minOf { it.x }, coords.maxOf { it.y }, 0.0),
            Coord(system, coords.maxOf { it.x }, coords.minOf { it.y }, 0.0),
        )
        mapInterface?.getCamera()?.moveToBoundingBox(rect, 0.2f, true, null)
    }

    fun undoSmartDrawing() {
        smartDrawingLayer.get().undo()
    }

    // endregion

    // region Public Faster Business

    fun centerOnDefaultPosition() {
        // Animates back to the start centre at 5,000,000, the widest zoom allowed by init, rather
        // than at the initial zoom.
        mapInterface?.getCamera()?.moveToCenterPositionZoom(
            INITIAL_MAP_POSITION.coord,
            5000000.0,
            true
        )
    }

    fun zoomToOfflineAreas() {
        offlineMapsLayer.get().zoomToDownloadInfos()
    }

    fun setDataLoaderErrorCallback(dataLoaderErrorCallback: DataLoaderErrorCallback) {
        dataLoaderManager.dataLoaderErrorCallback = dataLoaderErrorCallback
    }

    fun setGpsHeading(heading: Float) {
        gpsLayer.updateHeading(heading)
    }

    fun setGpsLocation(location: Location) {
        // WGS84 coordinates go in longitude-first order as x and y, with altitude as z and the fix
        // accuracy passed alongside.
        gpsLayer.updatePosition(
            Coord(
                CoordinateSystemIdentifiers.EPSG4326(),
                location.longitude,
                location.latitude,
                location.altitude
            ),
            location.accuracy
        )
    }

    fun setGpsMode(mode: GpsMode) {
        gpsLayer.setMode(mode)
    }

    fun setLayerHangneigungEnabled(enabled: Boolean) {
        if (enabled) {
            // Enabling builds the slope layer if needed and passes it to u; disabling passes it to
            // w only if it exists.
            u(hangneigungLayer.get(), LayerFactory.LAYER_INDEX_HANGNEIGUNG)
        } else {
            if (hangneigungLayer.isCreated()) w(hangneigungLayer.get())
        }
    }

    fun setLayerHerdenschutzEnabled(enabled: Boolean) {
        if (enabled) {
            u(herdenschutzLayer.get().asLayerInterface(), LayerFactory.LAYER_INDEX_HERDENSCHUTZ)
        } else {
            if (herdenschutzLayer.isCreated()) w(herdenschutzLayer.get().asLayerInterface())
        }
    }

    /**
     * Each POI setter stores its flag first and then refreshPoiLayer works from all three flags
     * together, so the order of the three calls does not change the end state.
     */
    private var poiServiceEnabled = false
    fun setLayerPoiServiceEnabled(enabled: Boolean) {
        poiServiceEnabled = enabled
        refreshPoiLayer()
    }

    private var poiTransportEnabled = false
    fun setLayerPoiTransportEnabled(enabled: Boolean) {
        poiTransportEnabled = enabled
        refreshPoiLayer()
    }

    private var poiUebernachtenEnabled = false
    fun setLayerPoiUebernachtenEnabled(enabled: Boolean) {
        poiUebernachtenEnabled = enabled
        refreshPoiLayer()
    }

    fun setLayerSwissparksEnabled(enabled: Boolean) {
        if (enabled) {
            u(swissparksLayer.get().asLayerInterface(), LayerFactory.LAYER_INDEX_SWISS_PARK)
        } else {
            if (swissparksLayer.isCreated()) w(swissparksLayer.get().asLayerInterface())
        }
    }

    fun setLayerUmleitungenEnabled(enabled: Boolean) {
        if (enabled) {
            // Only visibility is toggled here; the layer is passed to u and w in setMobilityType,
            // so showing it while the type is NONE makes it visible without putting it on the map.
            umleitungenLayer.get().asLayerInterface()?.show()
        } else {
            if (umleitungenLayer.isCreated()) umleitungenLayer.get().asLayerInterface()?.hide()
        }
    }

    fun setLayerWildschutzEnabled(enabled: Boolean) {
        if (enabled) {
            u(wildschutzLayer.get().asLayerInterface(), LayerFactory.LAYER_INDEX_WILDSCHUTZ)
        } else {
            if (wildschutzLayer.isCreated()) w(wildschutzLayer.get().asLayerInterface())
        }
    }

    fun setMapPaddingBottom(paddingBottom: Int) {
        mapInterface?.getCamera()?.setPaddingBottom(paddingBottom)
    }

    /**
     * Synchronized on the view, so two concurrent calls cannot interleave their removals and
     * additions.
     */
    @Synchronized
    fun setMobilityType(mobilityType: MobilityType) {
        // A repeated type is ignored, including NONE at start-up, so nothing is rebuilt or passed
        // to u twice.
        if (currentMobilityType == mobilityType) return
        currentMobilityType = mobilityType
        // All previous mobility, route-icon and photo layers go to w before new ones are made.
        mobilityLayers.forEach { w(it) }
        routeIconLayer?.let { w(it.asLayerInterface()) }
        photoPoiLayer?.let { w(it.asLayerInterface()) }

        mobilityLayers = layerFactory.createMobilityLayers(mobilityType, mobilityGraphicsFactory, resourceCallbacks).also {
            // Each new layer is placed at its own index above the base mobility index; three
            // layers, for example, go to base, base+1 and base+2.
            it.forEachIndexed { index, mobilityLayer -> u(mobilityLayer, LayerFactory.LAYER_INDEX_MOBILITY_VECTOR + index) }
        }
        routeHighlightLayer.setMobilityType(mobilityType)

        if (mobilityType != MobilityType.NONE) {
            // The new route-icon layer takes its visibility from routeIconsEnabled before it is
            // passed to u.
            val rili = layerFactory.createRouteNumberLayer(routeIconCallbacks, mobilityType).also {
                if (routeIconsEnabled) {
                    it.asLayerInterface()?.show()
                } else {
                    it.asLayerInterface()?.hide()
                }
                u(it.asLayerInterface(), LayerFactory.LAYER_INDEX_ROUTE_ICON_OVERLAY)
            }
            routeIconLayer = rili
            // The detour layer is passed to u (and built on first use) and gets the new type.
            u(umleitungenLayer.get().asLayerInterface(), LayerFactory.LAYER_INDEX_UMLEITUNGEN)
            umleitungenLayer.get().setMobilityType(currentMobilityType)

            // The factory may return no photo layer for a type, and photoPoiLayer then becomes
            // null.
            val ppli = layerFactory.createPhotoPoiLayer(photoPoiCallbacks, mobilityType)?.also {
                if (routePhotosEnabled) {
                    it.asLayerInterface().show()
                } else {
                    it.asLayerInterface().hide()
                }
                u(it.asLayerInterface(), LayerFactory.LAYER_INDEX_PHOTO_POI_OVERLAY)
            }
            photoPoiLayer = ppli

            // The first mobility layer is the one used for route highlighting, so the factory is
            // expected to return at least one layer for any type other than NONE.
            routeHighlightLayer.setRouteLayer(mobilityLayers[0])
        } else {
            // For NONE, the detour layer goes to w if it exists, and the highlight layer gets no
            // route layer.
            if (umleitungenLayer.isCreated()) w(umleitungenLayer.get().asLayerInterface())
            routeHighlightLayer.setRouteLayer(null)
        }
    }

    fun setOfflineManager(manager: OfflineManagerInterface?) {
        // Null is accepted and passed on to the offline loader as is.
        offlineDataLoader.offlineManager = manager
    }

    fun setOfflineMapsLayerEnabled(enabled: Boolean) {
        if (enabled) {
            // The offline layer always exists after init, so only its visibility changes here.
            offlineMapsLayer.get().asLayerInterface().show()
        } else {
            offlineMapsLayer.get().asLayerInterface().hide()
        }
    }

    fun setOfflineMapsSelectionEnabled(enabled: Boolean) {
        offlineMapsLayer.get().enableSelectionMode(enabled)
    }

    fun setOrtSelected(ort: SearchResultModel) {
        val coord = Coord(CoordinateSystemIdentifiers.EPSG2056(), ort.x, ort.y, 0.0)
        // The search result's own zoom level is converted to a camera zoom; the map is then
        // centred there and the rotation is set back to north.
        val zoom = SearchHelper.zoomForGeoAdminZoom(ort.zoomLevel)
        setMapPosition(MapPosition(coord, zoom.toDouble()), true)
        rotateTo(0f, true)
    }

    fun setPhotoPoiSelected(poi: PhotoPoi?) {
        // Does nothing while no photo layer exists; null clears the selection instead of
        // selecting.
        photoPoiLayer?.let {
            if (poi != null) {
                it.selectPhotoPoi(poi)
            } else {
                it.resetPhotoPoiSelection()
            }
        }
    }

    fun setRouteIconsEnabled(enabled: Boolean) {
        routeIconsEnabled = enabled
        // The flag is stored even when no route-icon layer exists yet, so the next one built by
        // setMobilityType picks it up.
        routeIconLayer?.asLayerInterface()?.let {
            if (enabled) {
                it.show()
            } else {
                it.hide()
            }
        }
    }

    fun setRoutePhotosEnabled(enabled: Boolean) {
        routePhotosEnabled = enabled
        // Same pattern for photos: the flag outlives the layer and is applied to each newly built
        // photo layer.
        photoPoiLayer?.asLayerInterface()?.let {
            if (enabled) {
                it.show()
            } else {
                it.hide()
            }
        }
    }

    /**
     * Touch goes to one side at a time: the drawing layer receives isInteractive, and every other
     * interactive layer receives its negation. The get calls here build the POI, region and detour
     * layers if they do not exist yet, and building the detour layer starts its fetch.
     */
    fun setSmartDrawingLayerInteractive(isInteractive: Boolean) {
        smartDrawingLayer.get().setInteractive(isInteractive)
        multiSelectTouchHandler.setInteractive(!isInteractive)
        photoPoiLayer?.setInteractive(!isInteractive)
        poiLayer.get().setInteractive(!isInteractive)
        wildschutzLayer.get().setInteractive(!isInteractive)
        herdenschutzLayer.get().setInteractive(!isInteractive)
        swissparksLayer.get().setInteractive(!isInteractive)
        umleitungenLayer.get().setInteractive(!isInteractive)
        additionalControlsAdjustmentLayer.setInteractive(!isInteractive)
    }

    fun setSmartDrawingPaused(isPaused: Boolean) {
        smartDrawingLayer.get().setPauseSmartRouting(isPaused)
    }

    fun setSmartDrawingScrubberPosition(progress: Double?) {
        smartDrawingLayer.get().setScrubberPosition(progress, true)
    }

    fun setSmartDrawingTour(tour: SmartDrawingTour) {
        smartDrawingLayer.get().setTour(tour)
    }

    fun setSmartDrawingTourColor(colorHex: String) {
        smartDrawingLayer.get().setColor(colorHex)
    }

    fun setSmartDrawingTourOpacity(opacity: Double) {
        // The same opacity is passed for both values the layer accepts.
        smartDrawingLayer.get().setOpacity(opacity, opacity)
    }

    fun setSmartDrawingTourSpeed(scale: Double) {
        smartDrawingLayer.get().setTourSpeedFactor(scale)
    }

    fun setTourInteractive(isInteractive: Boolean) {
        myTourLayer.setInteractive(isInteractive)
    }

    fun setTourScrubberProgress(progress: Double?) {
        // Null is passed through unchanged.
        myTourLayer.setScrubberProgress(progress)
    }

    // endregion

    companion object {
        private val CLASS_NAME: String? = ChmobMapView::class.java.canonicalName

        /**
         * LV95 easting and northing for the start-up view, used by init and by
         * centerOnDefaultPosition.
         */
        private val INITIAL_MAP_POSITION = MapPosition(
            Coord(
                CoordinateSystemIdentifiers.EPSG2056(),
                2671737.3,
                1205060.2,
                0.0
            ),
            zoom = 1650000.0
        )

        /**
         * One transparent 1×1 ARGB_8888 bitmap, shared by every instance and returned by every
         * icon callback that has nothing to draw.
         */
        private val EMPTY_TEXTURE: TextureHolderInterface =
            BitmapTextureHolder(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))

        fun getEmptyTexture(): TextureHolderInterface = EMPTY_TEXTURE
    }

    /**
     * Implemented by callers that set onGpsModeChangedListener; it receives each mode the GPS
     * layer reports.
     */
    interface GpsModeChangedListener {
        fun onModeChanged(mode: GpsMode)
    }
}
