/*
 * Declares the contract for building map layers: each abstract create method turns callbacks, a
 * style, a database or a mobility type into one kind of layer interface. The companion holds
 * shared layer index and layer name constants, plus static helpers for tile zoom and offline
 * downloads that delegate to StandInLayerCatalog. The companion's create returns a
 * StandInLayerFactory. The nested CppProxy implements every abstract method by forwarding to a
 * native object through a long handle. CppProxy checks its destroyed flag before each forwarded
 * call and passes nativeRef as the first argument of the matching external function.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.UserDatabase

import com.snapchat.djinni.NativeObjectManager

import io.ralmetra.gps.shared.gps.GpsLayerInterface
import io.ralmetra.gps.shared.gps.GpsStyleInfo
import io.ralmetra.mapscore.shared.map.LayerInterface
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

import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Instances come either from the companion's create or, as CppProxy, from native code. The
 * abstract methods are the whole per-instance API; everything static lives in the companion.
 */
abstract class LayerFactory {
    abstract fun createPoiLayer(callbacks: PoiLayerCallbacks): PoiLayerInterface

    /**
     * Only the GpsStyleInfo is supplied, with no callbacks object, unlike most other create
     * methods here.
     */
    abstract fun createGpsLayer(style: GpsStyleInfo): GpsLayerInterface

    /**
     * Takes the same MyTourLayerCallbacks type as createMyTourLayer and createMyTourPhotoLayer, so
     * one callbacks implementation can serve all three layers.
     */
    abstract fun createTrackerLayer(
        callbacks: MyTourLayerCallbacks,
        resourceCallback: MapRessourceCallbackInterface
    ): TrackerLayerInterface

    /**
     * The elevation provider and decoder are passed in by the caller rather than built by the
     * factory, and mobilityType is forwarded with them.
     */
    abstract fun createSmartDrawingLayer(
        staticBaseUrl: String,
        fallbackElevationProvider: FallbackElevationProvider,
        elevationDataDecoder: ElevationDataDecoder,
        callbacks: SmartDrawingLayerCallbackInterface,
        mobilityType: MobilityType
    ): SmartDrawingLayerInterface

    /**
     * Takes the same staticBaseUrl and mobilityType as createSmartDrawingLayer but needs none of
     * the callbacks or elevation helpers, so a config can be read without creating a layer.
     */
    abstract fun getSmartDrawingConfig(
        staticBaseUrl: String,
        mobilityType: MobilityType
    ): SmartDrawingConfig

    companion object {
        /**
         * Maps a continuous map zoom to the integer tile zoom level used for tile requests.
         */
        @JvmStatic
        fun currentTileZoomLevel(zoom: Float): Int = StandInLayerCatalog.tileZoomLevel(zoom)

        /**
         * Builds a StandInLayerFactory from the config manager, the loader list and the isProd
         * flag; the result is never a CppProxy.
         */
        @JvmStatic
        fun create(
            mapConfigManager: MapConfigManager,
            dataLoaders: ArrayList<LoaderInterface>,
            isProd: Boolean
        ): LayerFactory = StandInLayerFactory(mapConfigManager, dataLoaders, isProd)

        /**
         * At 0 this sits below every other layer index declared here, one below the map tiles at
         * 1.
         */
        val LAYER_INDEX_ADDITIONAL_CONTROLS_ADJUSTMENT: Int = 0

        /**
         * Typed Long, unlike the Int layer indices below.
         */
        val TILESET_SINGLE_ZOOM: Long = 19L

        /**
         * Indices are grouped by tens: map tiles at 1, then 10, 20, 30 to 31, and 40 for the
         * single overlays. This leaves gaps where a new overlay can get its own slot without
         * renumbering its neighbours.
         */
        val LAYER_INDEX_MAP_TILES: Int = 1
        val LAYER_INDEX_HANGNEIGUNG: Int = 10
        val LAYER_INDEX_SWISS_PARK: Int = 20
        val LAYER_INDEX_WILDRUHE: Int = 30
        val LAYER_INDEX_WILDSCHUTZ: Int = 31
        val LAYER_INDEX_HERDENSCHUTZ: Int = 40

        val MULTISELECT_TOUCH_HANDLER_INDEX: Int = 50

        /**
         * Values 50 through 56 are consecutive, so the mobility, route, diversion and smart
         * drawing layers form one block with no free value inside it.
         */
        val LAYER_INDEX_MOBILITY_VECTOR: Int = 50
        val LAYER_INDEX_MOBILITY_RASTER: Int = 51
        val LAYER_INDEX_ROUTE_OVERLAY: Int = 52
        val LAYER_INDEX_MULTI_ROUTE_OVERLAY: Int = 53
        val LAYER_INDEX_ROUTE_ICON_OVERLAY: Int = 54
        val LAYER_INDEX_UMLEITUNGEN: Int = 55
        val LAYER_INDEX_SMART_DRAWING: Int = 56
        /**
         * Above the route block the spacing widens again: 60, the 70 to 72 group, 75, 80 and 90.
         * The offline map therefore has the highest index declared here.
         */
        val LAYER_INDEX_PHOTO_POI_OVERLAY: Int = 60
        val LAYER_INDEX_MY_TOUR_TOUR: Int = 70
        val LAYER_INDEX_POI: Int = 71
        val LAYER_INDEX_MY_TOUR_PHOTO_POI: Int = 72
        val LAYER_INDEX_TRACKER_OVERLAY: Int = 75
        val LAYER_INDEX_GPS_LOCATION: Int = 80
        val LAYER_INDEX_OFFLINE_MAP: Int = 90

        /**
         * The first three names are dotted identifiers, while the names from LAYER_NAME_WANDERLAND
         * onward are single plain words.
         */
        val LAYER_NAME_PIXELKARTE_FARBE: String = "ch.swisstopo.pixelkarte-farbe"
        val LAYER_NAME_HANGNEIGUNG: String = "ch.swisstopo.hangneigung-ueber_30"

        val LAYER_NAME_WANDERWEGE: String = "ch.swisstopo.swisstlm3d-wanderwege"

        /**
         * These five names share the same "-land" form and are ordinary strings, so they can be
         * compared with equals against names from other sources.
         */
        val LAYER_NAME_WANDERLAND: String = "Wanderland"
        val LAYER_NAME_VELOLAND: String = "Veloland"
        val LAYER_NAME_MOUNTAINBIKELAND: String = "Mountainbikeland"
        val LAYER_NAME_SKATINGLAND: String = "Skatingland"
        val LAYER_NAME_KANULAND: String = "Kanuland"

        val LAYER_NAME_WINTERWANDERN: String = "Winterwanden"
        val LAYER_NAME_SCHNEESCHUHWANDERN: String = "Schneeschuhwandern"
        val LAYER_NAME_LANGLAUFEN: String = "Langlaufen"
        val LAYER_NAME_LOIPEN: String = "Loipen"
        val LAYER_NAME_SCHLITTELN: String = "Schlitteln"

        val LAYER_NAME_SLOWUP: String = "Slowup"

        /**
         * The POI, smart drawing, photo POI and route number names match layers that have their
         * own create method on this class. The region-style names below have no such method.
         */
        val LAYER_NAME_POI: String = "Poi"

        val LAYER_NAME_SMARTDRAWING: String = "SmartDrawing"

        val LAYER_NAME_PHOTO_POI: String = "PhotoPoi"

        val LAYER_NAME_ROUTE_NUMBER: String = "RouteNumbers"

        val LAYER_NAME_SWISSPARKS: String = "Swissparks"

        val LAYER_NAME_HERDENSCHUTZ: String = "Herdenschutz"

        val LAYER_NAME_WILDSCHUTZ: String = "Wildschutz"

        val LAYER_NAME_WILDRUHE: String = "Wildruhe"

        /**
         * Because the input is a HashSet, each DownloadLayerType appears at most once in the
         * request, however often a caller adds it. The URL list itself comes from
         * StandInLayerCatalog.
         */
        @JvmStatic
        fun getDownloadUrlsInfosForLayerTypes(
            mapConfigManager: MapConfigManager,
            layers: HashSet<DownloadLayerType>
        ): ArrayList<DownloadUrlsInfo> = StandInLayerCatalog.downloadUrlsInfos(mapConfigManager, layers)

        /**
         * The layers argument is ignored: each call returns a new empty ArrayList. Callers get no
         * extra URLs and can add to the result without affecting anything shared.
         */
        @JvmStatic
        fun getAdditionalDownloadUrlsForLayerTypes(layers: HashSet<DownloadLayerType>): ArrayList<String> = ArrayList()

        /**
         * Converts a list of already downloaded layer infos into layer types by delegating to
         * StandInLayerCatalog.layerTypes. It returns a list, so it does not deduplicate the way
         * the HashSet inputs of the neighbouring helpers do.
         */
        @JvmStatic
        fun downloadLayerTypeFromInfo(layers: ArrayList<DownloadedLayerInfo>): ArrayList<DownloadLayerType> = StandInLayerCatalog.layerTypes(layers)

        /**
         * Takes the same config manager and type set as getDownloadUrlsInfosForLayerTypes but
         * yields DownloadLayerInfo entries instead of URL infos.
         */
        @JvmStatic
        fun getDownloadInfoForLayerTypes(
            mapConfigManager: MapConfigManager,
            layers: HashSet<DownloadLayerType>
        ): ArrayList<DownloadLayerInfo> = StandInLayerCatalog.downloadLayers(mapConfigManager, layers)

        /**
         * The return type is nullable, so callers must handle a null config for the given offline
         * name. The singleZoom flag is passed through unchanged to
         * StandInLayerCatalog.layerConfig.
         */
        @JvmStatic
        fun reconstructLayerConfigForOfflineName(
            mapConfigManager: MapConfigManager,
            name: String,
            singleZoom: Boolean
        ): Tiled2dMapLayerConfig? = StandInLayerCatalog.layerConfig(mapConfigManager, name, singleZoom)
    }

    /**
     * One method serves every region kind; the RegionLayerType argument selects which one is
     * built.
     */
    abstract fun createRegionLayer(type: RegionLayerType, callbacks: RegionLayerCallbacks): RegionLayerInterface

    /**
     * Unlike the other single-layer methods, this one may return null, so callers must check the
     * result before adding it to a map.
     */
    abstract fun createPhotoPoiLayer(callback: PhotoPoiLayerCallbackInterface, mobilityType: MobilityType): PhotoPoiLayerInterface?

    abstract fun createAdditionalControlsAdjustmentLayer(callbacks: AdditionalControlsAdjustmentLayerCallbacks): AdditionalControlsAdjustmentLayerInterface

    /**
     * Returns a list rather than one layer, because one mobility type can need several layers. The
     * caller must add each element.
     */
    abstract fun createMobilityLayers(
        mobilityType: MobilityType,
        graphicsFactory: MobilityGraphicsFactory,
        ressourceCallback: MapRessourceCallbackInterface
    ):ArrayList<LayerInterface>

    /**
     * Nullable like createPhotoPoiLayer: a name may yield no layer, so the caller must handle
     * null.
     */
    abstract fun createTiledLayerByName(
        name: String,
        graphicsFactory: MobilityGraphicsFactory,
        ressourceCallback: MapRessourceCallbackInterface
    ): LayerInterface?

    abstract fun createUmleitungenLayer(callbacks: UmleitungenLayerCallbacks): UmleitungenLayerInterface

    /**
     * Besides its callbacks, the tour layer is given the UserDatabase and a resource callback. The
     * photo layer below takes the database but no resource callback.
     */
    abstract fun createMyTourLayer(
        userDatabase: UserDatabase,
        callbacks: MyTourLayerCallbacks,
        resourceCallback: MapRessourceCallbackInterface
    ): MyTourLayerInterface

    abstract fun createMyTourPhotoLayer(userDatabase: UserDatabase, callbacks: MyTourLayerCallbacks): MyTourPhotoLayerInterface

    /**
     * The callbacks type comes from the offline map library, like the return type, rather than
     * from this package.
     */
    abstract fun createOfflineMapsLayer(callbacks: OfflineMapsLayerCallbacks): OfflineMapsLayerInterface

    /**
     * Despite the method name, the result is a RouteIconLayerInterface built from
     * RouteIconLayerCallbacks.
     */
    abstract fun createRouteNumberLayer(callbacks: RouteIconLayerCallbacks, mobilityType: MobilityType): RouteIconLayerInterface

    // Wraps a native LayerFactory instance; created from native code
    private class CppProxy private constructor(private val nativeRef: Long) : LayerFactory() {
        /**
         * Starts false. Each forwarding method reads it before calling native code; being atomic,
         * a read on any thread sees the latest value.
         */
        private val destroyed: AtomicBoolean = AtomicBoolean(false)

        /**
         * Runs when native code constructs the proxy through the private constructor.
         */
        init {
            // error throws IllegalStateException, so a zero handle fails construction before
            // registration, and no proxy ever holds a zero nativeRef.
            if (nativeRef == 0L) error("nativeRef is zero")
            // Hands this proxy and its handle to the djinni NativeObjectManager, which ties
            // release of the native object to this proxy becoming unreachable.
            NativeObjectManager.register(this, nativeRef)
        }

        /**
         * nativeDestroy is static and takes only the handle, so it can release the native object
         * without a live proxy instance.
         */
        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }

        /**
         * Every override below follows the same two steps: check the destroyed flag, then forward
         * all arguments unchanged to the matching external function, with nativeRef first.
         */
        override fun createAdditionalControlsAdjustmentLayer(callbacks: AdditionalControlsAdjustmentLayerCallbacks): AdditionalControlsAdjustmentLayerInterface {
            // Kotlin's assert runs only when JVM assertions are enabled. Without them, the call
            // goes straight to native code whatever the flag says.
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_createAdditionalControlsAdjustmentLayer(nativeRef, callbacks)
        }
        /**
         * The handle is passed as an argument, so the native side receives the object to act on
         * directly with each call.
         */
        private external fun native_createAdditionalControlsAdjustmentLayer(_nativeRef: Long, callbacks: AdditionalControlsAdjustmentLayerCallbacks): AdditionalControlsAdjustmentLayerInterface

        override fun createGpsLayer(style: GpsStyleInfo): GpsLayerInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // The GpsLayerInterface returned is whatever the native side builds; the proxy does
            // not wrap or check it.
            return native_createGpsLayer(nativeRef, style)
        }
        private external fun native_createGpsLayer(_nativeRef: Long, style: GpsStyleInfo): GpsLayerInterface

        override fun createMobilityLayers(
            mobilityType: MobilityType,
            graphicsFactory: MobilityGraphicsFactory,
            ressourceCallback: MapRessourceCallbackInterface
        ): ArrayList<LayerInterface> {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // The ArrayList is returned as produced natively, with no copying or filtering on the
            // Kotlin side.
            return native_createMobilityLayers(nativeRef, mobilityType, graphicsFactory, ressourceCallback)
        }
        private external fun native_createMobilityLayers(
            _nativeRef: Long,
            mobilityType: MobilityType,
            graphicsFactory: MobilityGraphicsFactory,
            ressourceCallback: MapRessourceCallbackInterface
        ): ArrayList<LayerInterface>

        override fun createMyTourLayer(
            userDatabase: UserDatabase,
            callbacks: MyTourLayerCallbacks,
            resourceCallback: MapRessourceCallbackInterface
        ): MyTourLayerInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // All three arguments, including the database, cross into native code in the same
            // order as the override's parameters.
            return native_createMyTourLayer(nativeRef, userDatabase, callbacks, resourceCallback)
        }
        private external fun native_createMyTourLayer(
            _nativeRef: Long,
            userDatabase: UserDatabase,
            callbacks: MyTourLayerCallbacks,
            resourceCallback: MapRessourceCallbackInterface
        ): MyTourLayerInterface

        override fun createMyTourPhotoLayer(userDatabase: UserDatabase, callbacks: MyTourLayerCallbacks): MyTourPhotoLayerInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // No resource callback here, matching the abstract signature.
            return native_createMyTourPhotoLayer(nativeRef, userDatabase, callbacks)
        }
        private external fun native_createMyTourPhotoLayer(_nativeRef: Long, userDatabase: UserDatabase, callbacks: MyTourLayerCallbacks): MyTourPhotoLayerInterface

        override fun createOfflineMapsLayer(callbacks: OfflineMapsLayerCallbacks): OfflineMapsLayerInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // Only the callbacks cross over; the offline layer gets no config manager through this
            // path.
            return native_createOfflineMapsLayer(nativeRef, callbacks)
        }
        private external fun native_createOfflineMapsLayer(_nativeRef: Long, callbacks: OfflineMapsLayerCallbacks): OfflineMapsLayerInterface

        override fun createPhotoPoiLayer(callback: PhotoPoiLayerCallbackInterface, mobilityType: MobilityType): PhotoPoiLayerInterface? {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // A null from native code passes straight through, keeping the nullable contract of
            // createPhotoPoiLayer.
            return native_createPhotoPoiLayer(nativeRef, callback, mobilityType)
        }
        private external fun native_createPhotoPoiLayer(_nativeRef: Long, callback: PhotoPoiLayerCallbackInterface, mobilityType: MobilityType): PhotoPoiLayerInterface?

        override fun createPoiLayer(callbacks: PoiLayerCallbacks): PoiLayerInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // Same check-and-forward pattern, with just the POI callbacks after the handle.
            return native_createPoiLayer(nativeRef, callbacks)
        }
        private external fun native_createPoiLayer(_nativeRef: Long, callbacks: PoiLayerCallbacks): PoiLayerInterface

        override fun createRegionLayer(type: RegionLayerType, callbacks: RegionLayerCallbacks): RegionLayerInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // The RegionLayerType is forwarded as given; any choice between region kinds happens
            // on the native side.
            return native_createRegionLayer(nativeRef, type, callbacks)
        }
        private external fun native_createRegionLayer(_nativeRef: Long, type: RegionLayerType, callbacks: RegionLayerCallbacks): RegionLayerInterface

        override fun createRouteNumberLayer(callbacks: RouteIconLayerCallbacks, mobilityType: MobilityType): RouteIconLayerInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // Callbacks come before mobilityType here, matching the abstract method's parameter
            // order.
            return native_createRouteNumberLayer(nativeRef, callbacks, mobilityType)
        }
        private external fun native_createRouteNumberLayer(_nativeRef: Long, callbacks: RouteIconLayerCallbacks, mobilityType: MobilityType): RouteIconLayerInterface

        override fun createSmartDrawingLayer(
            staticBaseUrl: String,
            fallbackElevationProvider: FallbackElevationProvider,
            elevationDataDecoder: ElevationDataDecoder,
            callbacks: SmartDrawingLayerCallbackInterface,
            mobilityType: MobilityType
        ): SmartDrawingLayerInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // Six arguments are forwarded: the handle, then the five smart drawing inputs in
            // declaration order.
            return native_createSmartDrawingLayer(nativeRef, staticBaseUrl, fallbackElevationProvider, elevationDataDecoder, callbacks, mobilityType)
        }
        private external fun native_createSmartDrawingLayer(
            _nativeRef: Long,
            staticBaseUrl: String,
            fallbackElevationProvider: FallbackElevationProvider,
            elevationDataDecoder: ElevationDataDecoder,
            callbacks: SmartDrawingLayerCallbackInterface,
            mobilityType: MobilityType
        ): SmartDrawingLayerInterface

        override fun createTiledLayerByName(
            name: String,
            graphicsFactory: MobilityGraphicsFactory,
            ressourceCallback: MapRessourceCallbackInterface
        ): LayerInterface? {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // A null from native code is returned as is, so createTiledLayerByName keeps its
            // nullable contract through the proxy.
            return native_createTiledLayerByName(nativeRef, name, graphicsFactory, ressourceCallback)
        }
        private external fun native_createTiledLayerByName(
            _nativeRef: Long,
            name: String,
            graphicsFactory: MobilityGraphicsFactory,
            ressourceCallback: MapRessourceCallbackInterface
        ): LayerInterface?

        override fun createTrackerLayer(
            callbacks: MyTourLayerCallbacks,
            resourceCallback: MapRessourceCallbackInterface
        ): TrackerLayerInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // Forwards the shared MyTourLayerCallbacks and the resource callback after the handle.
            return native_createTrackerLayer(nativeRef, callbacks, resourceCallback)
        }
        private external fun native_createTrackerLayer(_nativeRef: Long, callbacks: MyTourLayerCallbacks, resourceCallback: MapRessourceCallbackInterface): TrackerLayerInterface

        override fun createUmleitungenLayer(callbacks: UmleitungenLayerCallbacks): UmleitungenLayerInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // Same check-and-forward pattern, with only the diversion callbacks passed on.
            return native_createUmleitungenLayer(nativeRef, callbacks)
        }
        private external fun native_createUmleitungenLayer(_nativeRef: Long, callbacks: UmleitungenLayerCallbacks): UmleitungenLayerInterface

        override fun getSmartDrawingConfig(staticBaseUrl: String, mobilityType: MobilityType): SmartDrawingConfig {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // Returns a SmartDrawingConfig instead of a layer, but otherwise follows the same
            // destroyed check and native forwarding as the create methods.
            return native_getSmartDrawingConfig(nativeRef, staticBaseUrl, mobilityType)
        }
        private external fun native_getSmartDrawingConfig(_nativeRef: Long, staticBaseUrl: String, mobilityType: MobilityType): SmartDrawingConfig
    }
}
