package ch.syritra.shared.map

import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.RouteStageInfo
import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.graphics.common.Vec2F
import io.ralmetra.mapscore.shared.map.LayerInterface
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Its methods are implemented by native code reached through CppProxy; instances come from create.
 */
abstract class RouteHighlightLayerInterface {
    /**
     * Sets the mobility type of the routes
     */
    abstract fun setMobilityType(type: MobilityType)

    /**
    * Returns the associated LayerInterface of the RouteHighlightLayer
    *
    * @return
    * the LayerInterface
    */
    abstract fun asLayerInterface(): LayerInterface

    /**
    * Sets the RouteLayer
    *
    * @param li
    * the LayerInterface of the RouteLayer
    */
    abstract fun setRouteLayer(li: LayerInterface?)

    /**
    * Reacts on click events on the map.
    *
    * @param posScreen
    * screen position of the click event
    * @return
    * the route stages at the click
    */
    abstract fun onClick(posScreen: Vec2F): ArrayList<RouteStageInfo>

    /**
    * Highlights the route on the map.
    *
    * @param mobilityType
    * The type of mobility
    * @param routeId
    * The identifier of the route that should be highlighted
    * @param clickCoordinate
    * The coordinate where the click event happened
    * @param zoom
    * the zoom where the map is at the moment
    */
    abstract fun highlightRoute(mobilityType: MobilityType, routeId: Int, clickCoordinate: Coord?, zoom: Float?)

    /**
    * Highlights the RouteStage on the map.
    *
    * @param mobilityType
    * The type of mobility
    * @param routeId
    * The identifier of the route
    * @param stageId
    * The identifier of the route stage
    * @param clickCoordinate
    * The coordinate where the click event happened
    * @param zoom
    * the zoom where the map is at the moment
    */
    abstract fun highlightRouteStage(
        mobilityType: MobilityType,
        routeId: Int,
        stageId: Int?,
        clickCoordinate: Coord?,
        zoom: Float?
    )

    /**
    * Returns the current zoom
    *
    * @return
    * the zoom
    */
    abstract fun currentZoom(): Float

    /**
    * Calculates the coordinate of a click on the screen
    *
    * @param posScreen
    * the position of a click on the screen
    *
    * @return
    * the coordinate of the click
    */
    abstract fun clickCoordinate(posScreen: Vec2F): Coord

    /**
     * Unlike highlightRoute, the coordinate and zoom here are required, and all given stage infos
     * are highlighted together.
     */
    abstract fun highlightMultiRoute(infos: ArrayList<RouteStageInfo>, coord: Coord, zoom: Float)

    /**
     * Takes no arguments, so it can only draw again from state the native side kept from an
     * earlier multi-route highlight.
     */
    abstract fun rehighlightMultiRoute()

    abstract fun resetRoute()

    companion object {
        /**
         * Creates a new RouteHighlightLayerInterface
         *
         * @param callbacks
         * Implements callbacks returning the bounding boxes or the icon used for the highlighting of routes
         *
         * @return
         * RouteHighlightLayerInterface
         */
        @JvmStatic
        fun create(callbacks: RouteHighlightLayerCallbacks): RouteHighlightLayerInterface = StandInRouteHighlightLayer(callbacks)
    }

    /**
     * Wraps a native object reached through nativeRef; every call forwards that handle to the
     * matching external function.
     */
    private class CppProxy : RouteHighlightLayerInterface {
        private val nativeRef: Long
        /**
         * Starts false and is never set in the code shown; each method asserts on it, and that
         * check only runs when assertions are enabled.
         */
        private val destroyed = AtomicBoolean(false)

        private constructor(nativeRef: Long) {
            // A zero handle would point at no native object, so construction fails at once instead
            // of crashing on a later call.
            if (nativeRef == 0L) error("nativeRef is zero")
            this.nativeRef = nativeRef
            // Registering ties the native object's lifetime to this proxy, so nativeDestroy runs
            // once the proxy is no longer reachable.
            NativeObjectManager.register(this, nativeRef)
        }

        override fun setMobilityType(type: MobilityType) {
            // The same destroyed-object assertion opens every method, so a call after teardown
            // fails in debug builds before reaching native code.
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setMobilityType(this.nativeRef, type)
        }
        private external fun native_setMobilityType(_nativeRef: Long, type: MobilityType)

        override fun asLayerInterface(): LayerInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_asLayerInterface(this.nativeRef)
        }
        private external fun native_asLayerInterface(_nativeRef: Long): LayerInterface

        override fun setRouteLayer(li: LayerInterface?) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setRouteLayer(this.nativeRef, li)
        }
        private external fun native_setRouteLayer(_nativeRef: Long, li: LayerInterface?)

        override fun onClick(posScreen: Vec2F): ArrayList<RouteStageInfo> {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_onClick(this.nativeRef, posScreen)
        }
        private external fun native_onClick(_nativeRef: Long, posScreen: Vec2F): ArrayList<RouteStageInfo>

        /**
         * clickCoordinate and zoom may be null and are passed to native code unchanged.
         */
        override fun highlightRoute(mobilityType: MobilityType, routeId: Int, clickCoordinate: Coord?, zoom: Float?) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_highlightRoute(this.nativeRef, mobilityType, routeId, clickCoordinate, zoom)
        }
        private external fun native_highlightRoute(
            _nativeRef: Long, mobilityType: MobilityType, routeId: Int, clickCoordinate: Coord?, zoom: Float?
        )

        /**
         * A null stageId is passed through as is, unlike routeId, which is always given.
         */
        override fun highlightRouteStage(
            mobilityType: MobilityType, routeId: Int, stageId: Int?, clickCoordinate: Coord?, zoom: Float?
        ) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_highlightRouteStage(this.nativeRef, mobilityType, routeId, stageId, clickCoordinate, zoom)
        }
        private external fun native_highlightRouteStage(
            _nativeRef: Long, mobilityType: MobilityType, routeId: Int, stageId: Int?, clickCoordinate: Coord?, zoom: Float?
        )

        override fun currentZoom(): Float {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_currentZoom(this.nativeRef)
        }
        private external fun native_currentZoom(_nativeRef: Long): Float

        override fun clickCoordinate(posScreen: Vec2F): Coord {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_clickCoordinate(this.nativeRef, posScreen)
        }
        private external fun native_clickCoordinate(_nativeRef: Long, posScreen: Vec2F): Coord

        override fun highlightMultiRoute(infos: ArrayList<RouteStageInfo>, coord: Coord, zoom: Float) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_highlightMultiRoute(this.nativeRef, infos, coord, zoom)
        }
        private external fun native_highlightMultiRoute(_nativeRef: Long, infos: ArrayList<RouteStageInfo>, coord: Coord, zoom: Float)

        override fun rehighlightMultiRoute() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_rehighlightMultiRoute(this.nativeRef)
        }
        private external fun native_rehighlightMultiRoute(_nativeRef: Long)

        override fun resetRoute() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_resetRoute(this.nativeRef)
        }
        private external fun native_resetRoute(_nativeRef: Long)

        companion object {
            // Receives the raw handle instead of a proxy, so it can free the native object after
            // the proxy is gone.
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
