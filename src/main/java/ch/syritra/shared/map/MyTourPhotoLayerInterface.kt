/*
 * Defines the operations of a photo layer for a tour and a private proxy that forwards each call
 * to native code. Every override asserts that the proxy is not marked destroyed, then passes its
 * stored handle and the caller's arguments to the matching external function. setNewPhotoPoi and
 * clearNewPhotoPoi form a pair: one hands native an index with a coordinate, and the other sends
 * only the handle. The proxy's construction rules are the same as the tour layer's: a zero handle
 * is rejected, and a valid one is registered with NativeObjectManager.
 */
package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager

import io.ralmetra.mapscore.shared.map.LayerInterface
import io.ralmetra.mapscore.shared.map.coordinates.Coord

import java.util.concurrent.atomic.AtomicBoolean

abstract class MyTourPhotoLayerInterface {
    /**
     * Unlike the tour layer's setTour, this version takes no animate flag, only the identifier.
     */
    abstract fun setTour(identifier: Long)
    abstract fun setInteractive(interactive: Boolean)
    abstract fun resetSelection()
    /**
     * Neither index nor coord is checked in Kotlin, so any Int, including a negative one, reaches
     * native as given.
     */
    abstract fun setNewPhotoPoi(index: Int, coord: Coord)
    abstract fun clearNewPhotoPoi()
    abstract fun asLayerInterface(): LayerInterface
    /**
     * The private constructor keeps Kotlin callers from creating proxies, so instances arrive
     * already holding a native handle.
     */
    private class CppProxy private constructor(private val nativeRef: Long) : MyTourPhotoLayerInterface() {
        private val destroyed: AtomicBoolean = AtomicBoolean(false)
        private external fun native_setTour(_nativeRef: Long, identifier: Long)
        override fun setTour(identifier: Long) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setTour(nativeRef, identifier)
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

        private external fun native_setNewPhotoPoi(
            _nativeRef: Long,
            index: Int,
            coord: Coord
        )

        override fun setNewPhotoPoi(index: Int, coord: Coord) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setNewPhotoPoi(nativeRef, index, coord)
        }

        private external fun native_clearNewPhotoPoi(_nativeRef: Long)
        override fun clearNewPhotoPoi() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_clearNewPhotoPoi(nativeRef)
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
            // A zero handle fails here with IllegalStateException, so NativeObjectManager never
            // receives a zero handle.
            check(nativeRef != 0L) { "nativeRef is zero" }
            NativeObjectManager.register(this, nativeRef)
        }
    }
}
