/*
 * Declares an elevation lookup that ElevationProvider.create accepts as an optional fallback. The
 * native create builds one from a datasource that supplies an elevation profile and the region
 * where it is valid, and CppProxy forwards each lookup with its handle.
 */
package io.ralmetra.smartdrawing.smartdrawing

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import java.util.concurrent.atomic.AtomicBoolean

abstract class FallbackElevationProvider() {

    abstract fun getElevationAt(coordinate: Coord): Double?

    companion object {
        @JvmStatic
        external fun create(datasource: FallbackElevationProviderDatasource): FallbackElevationProvider
    }

    private class CppProxy private constructor(private val nativeRef: Long) : FallbackElevationProvider() {

        private val destroyed = AtomicBoolean(false)

        init {
            // Construction fails on a zero handle, so registration never sees one.
            check(nativeRef != 0L) { "nativeRef is zero" }
            NativeObjectManager.register(this, nativeRef)
        }

        override fun getElevationAt(coordinate: Coord): Double? {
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
