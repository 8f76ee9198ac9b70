/*
 * Defines control of a POI layer: interactivity, which categories are shown, selecting or clearing
 * a Poi, and exposing the layer as a LayerInterface. A private proxy forwards every call to a JNI
 * external function. It first asserts that the proxy is not marked destroyed, then passes its
 * stored native handle before the caller's values. Nullable arguments such as overriddenZoom reach
 * native unchanged, including null. Construction rejects a zero handle and then registers the
 * proxy with NativeObjectManager.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.Poi

import com.snapchat.djinni.NativeObjectManager

import io.ralmetra.mapscore.shared.map.LayerInterface

import java.util.concurrent.atomic.AtomicBoolean

abstract class PoiLayerInterface {
    abstract fun setInteractive(interactive: Boolean)
    /**
     * All three flags are sent together in a single call, so each call provides a value for every
     * category rather than changing just one.
     */
    abstract fun enableTypes(pois: Boolean, tours: Boolean, photos: Boolean)
    /**
     * overriddenZoom is a nullable Double passed through as given, so null leaves the zoom choice
     * to native.
     */
    abstract fun selectPoi(poi: Poi, overriddenZoom: Double?)
    abstract fun resetSelection()
    abstract fun asLayerInterface(): LayerInterface
    /**
     * The private constructor means proxies arrive from outside Kotlin code already holding a
     * native handle.
     */
    private class CppProxy private constructor(private val nativeRef: Long) : PoiLayerInterface() {
        private val destroyed: AtomicBoolean = AtomicBoolean(false)
        private external fun native_setInteractive(_nativeRef: Long, interactive: Boolean)
        override fun setInteractive(interactive: Boolean) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setInteractive(nativeRef, interactive)
        }

        /**
         * The flag order is pois, tours, photos, which matches enableTypes, so swapping arguments
         * here would switch the wrong category on or off.
         */
        private external fun native_enableTypes(
            _nativeRef: Long,
            pois: Boolean,
            tours: Boolean,
            photos: Boolean
        )

        override fun enableTypes(pois: Boolean, tours: Boolean, photos: Boolean) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_enableTypes(nativeRef, pois, tours, photos)
        }

        private external fun native_selectPoi(
            _nativeRef: Long,
            poi: Poi,
            overriddenZoom: Double?
        )

        override fun selectPoi(poi: Poi, overriddenZoom: Double?) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_selectPoi(nativeRef, poi, overriddenZoom)
        }

        private external fun native_resetSelection(_nativeRef: Long)
        override fun resetSelection() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_resetSelection(nativeRef)
        }

        private external fun native_asLayerInterface(_nativeRef: Long): LayerInterface
        override fun asLayerInterface(): LayerInterface {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_asLayerInterface(nativeRef)
        }

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }

        /**
         * check throws IllegalStateException for a zero handle, so only proxies with a non-zero
         * handle are registered with NativeObjectManager.
         */
        init {
            check(nativeRef != 0L) { "nativeRef is zero" }
            NativeObjectManager.register(this, nativeRef)
        }
    }
}
