/*
 * Declares a router that finds a route between two coordinates using start and end snapping
 * distances and a tour type. It can also prefetch around a coordinate, cancel, pause smart routing
 * and return an elevation provider. Both companion factories build a StandInRouter from an
 * elevation provider alone. The private CppProxy forwards each method over JNI to a native router
 * named by a nonzero Long handle, and asserts its destroyed flag is unset before every call.
 */
package io.ralmetra.smartdrawing.smartdrawing

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import java.util.concurrent.atomic.AtomicBoolean

abstract class SmartDrawingRoutingInterface {
    abstract fun setPauseSmartRouting(smartRoutingPaused: Boolean)

    abstract fun getElevationProvider(): ElevationProvider

    abstract fun prefetch(coord: Coord)

    abstract fun cancel()

    abstract fun routeBetween(start: Coord, end: Coord, startSnappingDistance: Double, endSnappingDistance: Double, tourType: SmartDrawingTourType): SmartDrawingRoutingResult

    companion object {
        @JvmStatic
        fun create(config: SmartDrawingConfig): SmartDrawingRoutingInterface = StandInRouter(config.elevationProvider)

        @JvmStatic
        fun createDirectRouter(elevationProvider: ElevationProvider): SmartDrawingRoutingInterface = StandInRouter(elevationProvider)
    }

    // Forwards every call to the native object behind nativeRef
    private class CppProxy private constructor(private val nativeRef: Long) : SmartDrawingRoutingInterface() {
        /**
         * Each forwarding method asserts this is false, but the assert has effect only when JVM
         * assertions are enabled.
         */
        private val destroyed: AtomicBoolean = AtomicBoolean(false)

        init {
            // Rejects a zero handle with IllegalStateException before any registration happens.
            check(nativeRef != 0L) { "nativeRef is zero" }
            // Ties the native router's lifetime tracking to this proxy through
            // NativeObjectManager.
            NativeObjectManager.register(this, nativeRef)
        }

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }

        override fun setPauseSmartRouting(smartRoutingPaused: Boolean) {
            assert(!destroyed.get())
            native_setPauseSmartRouting(nativeRef, smartRoutingPaused)
        }

        override fun getElevationProvider(): ElevationProvider {
            assert(!destroyed.get())
            return native_getElevationProvider(nativeRef)
        }

        override fun prefetch(coord: Coord) {
            assert(!destroyed.get())
            native_prefetch(nativeRef, coord)
        }

        override fun cancel() {
            assert(!destroyed.get())
            native_cancel(nativeRef)
        }

        override fun routeBetween(start: Coord, end: Coord, startSnappingDistance: Double, endSnappingDistance: Double, tourType: SmartDrawingTourType): SmartDrawingRoutingResult {
            assert(!destroyed.get())
            // The points, distance and snap flag all come from the native result, and no
            // Kotlin-side checking is applied.
            return native_routeBetween(nativeRef, start, end, startSnappingDistance, endSnappingDistance, tourType)
        }

        private external fun native_setPauseSmartRouting(nativeRef: Long, smartRoutingPaused: Boolean)
        private external fun native_getElevationProvider(nativeRef: Long): ElevationProvider
        /**
         * The parameter is named bounds, but it receives the single Coord passed to prefetch.
         */
        private external fun native_prefetch(nativeRef: Long, bounds: Coord)
        private external fun native_cancel(nativeRef: Long)
        private external fun native_routeBetween(nativeRef: Long, start: Coord, end: Coord, startSnappingDistance: Double, endSnappingDistance: Double, tourType: SmartDrawingTourType): SmartDrawingRoutingResult
    }
}
