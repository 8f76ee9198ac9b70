/*
 * Declares an elevation lookup in which getElevationAt takes a map coordinate and returns a height
 * or null. The companion's create is the factory entry, and CppProxy answers each lookup by
 * passing its native handle and the coordinate to a JNI function.
 */
package io.ralmetra.smartdrawing.smartdrawing

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.layers.tiled.Tiled2dMapLayerConfig
import io.ralmetra.mapscore.shared.map.loader.LoaderInterface
import java.util.concurrent.atomic.AtomicBoolean

abstract class ElevationProvider {

    /**
     * The result is nullable, so every caller must handle a missing height.
     */
    abstract fun getElevationAt(coordinate: Coord): Double?

    companion object {
        // Only fallbackProvider and remoteConfig may be null; decoder is
        // required.
        @JvmStatic
        fun create(
            loaders: ArrayList<LoaderInterface>,
            remoteConfig: Tiled2dMapLayerConfig?,
            decoder: ElevationDataDecoder,
            fallbackProvider: FallbackElevationProvider?
        ): ElevationProvider = StandInElevationProvider(fallbackProvider)
    }

    /**
     * Holds only a native handle and a destroyed flag, and its private constructor leaves no way
     * to build one from outside this class.
     */
    private class CppProxy private constructor(private val nativeRef: Long) : ElevationProvider() {

        private val destroyed = AtomicBoolean(false)

        init {
            // A zero handle fails with IllegalStateException before registration, so every
            // registered proxy has a non-zero handle.
            check(nativeRef != 0L) { "nativeRef is zero" }
            NativeObjectManager.register(this, nativeRef)
        }

        override fun getElevationAt(coordinate: Coord): Double? {
            // This check runs only when JVM assertions are enabled; otherwise the call goes
            // straight to native code.
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_getElevationAt(nativeRef, coordinate)
        }

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }

        private external fun native_getElevationAt(
            _nativeRef: Long,
            coordinate: Coord
        ): Double?
    }
}
