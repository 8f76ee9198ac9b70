/*
 * Converts routes both ways between MyRouteDetail and SmartDrawingTour through native code. The
 * companion's create() gets an instance from native code for a given
 * CoordinateConversionHelperInterface. A plain Kotlin mapping picks the SmartDrawingTourType for a
 * MyRouteTimeType. The private CppProxy keeps the native handle and sends each conversion, with
 * that handle, to its own native function.
 */
package ch.syritra.shared.helpers

import ch.syritra.shared.database.MyRouteDetail
import ch.syritra.shared.database.MyRouteTimeType
import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateConversionHelperInterface
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTourType
import java.util.concurrent.atomic.AtomicBoolean

abstract class SmartDrawingConversionHelper {
    companion object {
        /**
         * Native factory: the conversion helper passed in is handed to native code, which returns
         * the SmartDrawingConversionHelper instance.
         */
        @JvmStatic
        external fun create(conversionHelper: CoordinateConversionHelperInterface): SmartDrawingConversionHelper
        /** The tour type whose speed rules the route's time; a route without time is drawn as a hike. */
        @JvmStatic
        fun timeTypeToSmartDrawingTourType(timeType: MyRouteTimeType): SmartDrawingTourType =
            when (timeType) {
                // The when has no else branch, so adding a MyRouteTimeType constant stops
                // compilation until it is mapped here; for example BIKING yields BICYCLE and
                // RECORDED yields RECORDED_TRACK.
                MyRouteTimeType.WALKING, MyRouteTimeType.NO_TIME -> SmartDrawingTourType.HIKE
                MyRouteTimeType.BIKING -> SmartDrawingTourType.BICYCLE
                MyRouteTimeType.WINTER_HIKING -> SmartDrawingTourType.WINTER_HIKE
                MyRouteTimeType.SNOWSHOE_TREKKING -> SmartDrawingTourType.SNOWSHOE
                MyRouteTimeType.RECORDED -> SmartDrawingTourType.RECORDED_TRACK
            }
    }

    private class CppProxy private constructor(private val nativeRef: Long) : SmartDrawingConversionHelper() {

        // Read before each native call; nothing in this class sets it
        private val destroyed: AtomicBoolean = AtomicBoolean(false)

        init {
            // A zero handle throws before registration, so every native call below receives a
            // nonzero nativeRef.
            if (nativeRef == 0L) throw IllegalStateException("nativeRef is zero")
            NativeObjectManager.register(this, nativeRef)
        }

        override fun syritraToSmartdrawing(route: MyRouteDetail): SmartDrawingTour {
            this.destroyed.get()
            return native_syritraToSmartdrawing(this.nativeRef, route)
        }

        /**
         * The native side gets the existing route as well as the tour, so the result is not built
         * from the SmartDrawingTour alone.
         */
        override fun smartdrawingToSyritra(
            smartdrawingRoute: SmartDrawingTour,
            existingRoute: MyRouteDetail,
        ): MyRouteDetail {
            this.destroyed.get()
            return native_smartdrawingToSyritra(this.nativeRef, smartdrawingRoute, existingRoute)
        }

        private external fun native_syritraToSmartdrawing(
            _nativeRef: Long,
            route: MyRouteDetail
        ): SmartDrawingTour

        private external fun native_smartdrawingToSyritra(
            _nativeRef: Long,
            smartdrawingRoute: SmartDrawingTour,
            existingRoute: MyRouteDetail
        ): MyRouteDetail

        /**
         * Static native function that takes a raw handle and needs no proxy instance to call.
         */
        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }

    /**
     * The two conversions run in opposite directions: this one needs only the route, while the
     * reverse also takes an existing MyRouteDetail.
     */
    abstract fun syritraToSmartdrawing(route: MyRouteDetail): SmartDrawingTour

    abstract fun smartdrawingToSyritra(
        smartdrawingRoute: SmartDrawingTour,
        existingRoute: MyRouteDetail
    ): MyRouteDetail
}
