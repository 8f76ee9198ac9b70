/*
 * Defines what callers can do with the region map layer: get it as a generic LayerInterface, clear
 * its selection and switch interactivity on or off. The nested CppProxy implements each call by
 * asserting on its destroyed flag and then calling a native function with its stored handle.
 */
package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.map.LayerInterface
import java.util.concurrent.atomic.AtomicBoolean

abstract class RegionLayerInterface {

    abstract fun asLayerInterface(): LayerInterface?

    abstract fun resetSelection()

    abstract fun setInteractive(
            isInteractive: Boolean
    )

    /**
     * The private constructor means Kotlin code outside this class cannot create a proxy; it wraps
     * a native handle fixed at construction.
     */
    private class CppProxy private constructor(private val nativeRef: Long) : RegionLayerInterface() {

        private val destroyed: AtomicBoolean = AtomicBoolean(false)

        init {
            // A zero handle is rejected before registration, so no proxy ever exists with an empty
            // handle.
            if (nativeRef == 0L) error("nativeRef is zero")
            NativeObjectManager.register(this, nativeRef)
        }

        override fun asLayerInterface(): LayerInterface? {
            assert(!destroyed.get()) { "Trying to use a destroyed object" }
            return native_asLayerInterface(nativeRef)
        }

        override fun resetSelection() {
            assert(!destroyed.get()) { "Trying to use a destroyed object" }
            native_resetSelection(nativeRef)
        }

        override fun setInteractive(isInteractive: Boolean) {
            assert(!destroyed.get()) { "Trying to use a destroyed object" }
            native_setInteractive(nativeRef, isInteractive)
        }

        private external fun native_asLayerInterface(_nativeRef: Long): LayerInterface?

        private external fun native_resetSelection(_nativeRef: Long)

        private external fun native_setInteractive(_nativeRef: Long, isInteractive: Boolean)

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
