/*
 * Defines control of a photo point layer: interactivity, selecting or clearing a PhotoPoi, and
 * exposing the layer as a LayerInterface. A private proxy forwards each call to a JNI external
 * function. It first asserts that it is not marked destroyed, then passes its stored handle as the
 * leading argument. Construction rejects a zero handle and registers a valid one with
 * NativeObjectManager.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.PhotoPoi

import com.snapchat.djinni.NativeObjectManager

import io.ralmetra.mapscore.shared.map.LayerInterface

import java.util.concurrent.atomic.AtomicBoolean

abstract class PhotoPoiLayerInterface {
    abstract fun setInteractive(interactive: Boolean)
    /**
     * Takes no argument, so it sends native only the handle, unlike selectPhotoPoi, which also
     * sends the chosen PhotoPoi.
     */
    abstract fun resetPhotoPoiSelection()
    abstract fun selectPhotoPoi(poi: PhotoPoi)
    abstract fun asLayerInterface(): LayerInterface
    /**
     * Instances cannot be created from Kotlin because the constructor is private, so each one
     * arrives with its native handle.
     */
    private class CppProxy private constructor(private val nativeRef: Long) : PhotoPoiLayerInterface() {
        /**
         * Kotlin's assert reads this flag only when JVM assertions are enabled.
         */
        private val destroyed: AtomicBoolean = AtomicBoolean(false)
        private external fun native_setInteractive(_nativeRef: Long, interactive: Boolean)
        override fun setInteractive(interactive: Boolean) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setInteractive(nativeRef, interactive)
        }

        private external fun native_resetPhotoPoiSelection(_nativeRef: Long)
        override fun resetPhotoPoiSelection() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_resetPhotoPoiSelection(nativeRef)
        }

        private external fun native_selectPhotoPoi(_nativeRef: Long, poi: PhotoPoi)
        override fun selectPhotoPoi(poi: PhotoPoi) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_selectPhotoPoi(nativeRef, poi)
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
         * The zero check runs before registration, so a failed check leaves nothing registered.
         */
        init {
            check(nativeRef != 0L) { "nativeRef is zero" }
            NativeObjectManager.register(this, nativeRef)
        }
    }
}
