/*
 * Defines the operations of a tour map layer and a private proxy that sends each one to native
 * code through a matching JNI external function. Each override first asserts that the proxy is not
 * marked destroyed. It then calls the external function with its stored native handle as the first
 * argument, followed by the caller's values unchanged. Return values come straight back from
 * native, such as the nullable identifier from onClick or the LayerInterface. A proxy can only
 * exist with a non-zero handle, which its init block registers with NativeObjectManager.
 */
package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager

import io.ralmetra.mapscore.shared.graphics.common.Vec2F
import io.ralmetra.mapscore.shared.map.LayerInterface
import io.ralmetra.mapscore.shared.map.coordinates.Coord

import java.util.concurrent.atomic.AtomicBoolean

abstract class MyTourLayerInterface {
    abstract fun setTour(identifier: Long, animate: Boolean)
    /**
     * Both clickCoordinate and zoom may be null, and the proxy passes null through to native
     * without substituting any default.
     */
    abstract fun setTourWithClick(identifier: Long, clickCoordinate: Coord?, zoom: Float?)
    abstract fun setInteractive(interactive: Boolean)
    abstract fun resetSelection()
    /**
     * Returns the Long that native reports for the screen position, or null when native returns
     * none.
     */
    abstract fun onClick(posScreen: Vec2F): Long?
    abstract fun setScrubberProgress(progress: Double?)
    /**
     * Returns the native layer typed as LayerInterface, so it can be handed to code that accepts
     * only that type.
     */
    abstract fun asLayerInterface(): LayerInterface
    /**
     * Because the constructor is private, no Kotlin code outside this class can create a proxy, so
     * instances must be built through JNI or reflection with a handle already available.
     */
    private class CppProxy private constructor(private val nativeRef: Long) :
        MyTourLayerInterface() {
        /**
         * Read by the assert at the top of every override, and Kotlin's assert is evaluated only
         * when JVM assertions are enabled, so the check is skipped entirely when they are off.
         */
        private val destroyed: AtomicBoolean = AtomicBoolean(false)

        /**
         * Each native counterpart takes the handle as its first argument, and every override
         * passes its own nativeRef there.
         */
        private external fun native_setTour(
            _nativeRef: Long,
            identifier: Long,
            animate: Boolean
        )

        override fun setTour(identifier: Long, animate: Boolean) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setTour(nativeRef, identifier, animate)
        }

        private external fun native_setTourWithClick(
            _nativeRef: Long,
            identifier: Long,
            clickCoordinate: Coord?,
            zoom: Float?
        )

        override fun setTourWithClick(identifier: Long, clickCoordinate: Coord?, zoom: Float?) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setTourWithClick(nativeRef, identifier, clickCoordinate, zoom)
        }

        private external fun native_setInteractive(_nativeRef: Long, interactive: Boolean)

        override fun setInteractive(interactive: Boolean) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setInteractive(nativeRef, interactive)
        }

        private external fun native_resetSelection(_nativeRef: Long)

        override fun resetSelection() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_resetSelection(nativeRef)
        }

        private external fun native_onClick(_nativeRef: Long, posScreen: Vec2F): Long?

        override fun onClick(posScreen: Vec2F): Long? {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_onClick(nativeRef, posScreen)
        }

        private external fun native_setScrubberProgress(_nativeRef: Long, progress: Double?)

        override fun setScrubberProgress(progress: Double?) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setScrubberProgress(nativeRef, progress)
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

        init {
            // check throws IllegalStateException for a zero handle before registration, so every
            // registered proxy carries a non-zero handle.
            check(nativeRef != 0L) { "nativeRef is zero" }
            NativeObjectManager.register(this, nativeRef)
        }
    }
}
