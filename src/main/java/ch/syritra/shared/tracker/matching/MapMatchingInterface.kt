/*
 * Defines the map-matching contract: matchPath turns one list of tracker locations into matched
 * locations paired with a status, and getConfig, setConfig and reset act on the matcher between
 * runs. The create factory builds its instance from a VectorTileDatasource and a
 * MapMatchingCallbacks set, while the nested CppProxy forwards the same calls to native code
 * through a Long handle.
 */
package ch.syritra.shared.tracker.matching

import ch.syritra.shared.tracker.TrackerLocation
import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 *  Use MapMatchingInterface to match paths.
 */
abstract class MapMatchingInterface() {
    abstract fun matchPath(locations: ArrayList<TrackerLocation>, progressBasis: Double, progressRange: Double): MapMatchingMatchedLocations

    abstract fun getConfig(): MatchingConfig

    abstract fun setConfig(config: MatchingConfig): Unit

    abstract fun reset(): Unit

    /**
     * Follows the same proxy pattern as TrackerUploaderDatabase: reject a zero handle, register,
     * then assert and forward on each call.
     */
    private class CppProxy private constructor(private val nativeRef: Long) : MapMatchingInterface() {

        private val destroyed = AtomicBoolean(false)

        init {
            if (nativeRef == 0L) {
                error("nativeRef is zero")
            }
            NativeObjectManager.register(this, nativeRef)
        }

        /**
         * Passes the locations and both progress values unchanged alongside nativeRef and returns
         * the native result as is.
         */
        override fun matchPath(locations: ArrayList<TrackerLocation>, progressBasis: Double, progressRange: Double): MapMatchingMatchedLocations { assert(!destroyed.get()) ; return native_matchPath(this.nativeRef, locations, progressBasis, progressRange) }
        private external fun native_matchPath(_nativeRef: Long, locations: ArrayList<TrackerLocation>, progressBasis: Double, progressRange: Double): MapMatchingMatchedLocations

        override fun getConfig(): MatchingConfig { assert(!destroyed.get()) ; return native_getConfig(this.nativeRef) }
        private external fun native_getConfig(_nativeRef: Long): MatchingConfig

        override fun setConfig(config: MatchingConfig) { assert(!destroyed.get()) ; native_setConfig(this.nativeRef, config) }
        private external fun native_setConfig(_nativeRef: Long, config: MatchingConfig)

        override fun reset() { assert(!destroyed.get()) ; native_reset(this.nativeRef) }
        private external fun native_reset(_nativeRef: Long)

        companion object {

            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }

    companion object {
        /**
         * Each call returns a new instance holding the given datasource and callbacks.
         */
        @JvmStatic
        fun create(vectorTileDatasource: VectorTileDatasource, mapMatchingCallbacks: MapMatchingCallbacks): MapMatchingInterface =
            StandInMapMatching(vectorTileDatasource, mapMatchingCallbacks)
    }
}
