/*
 * Exposes a route icon layer as a map LayerInterface, which may be null; the private proxy
 * forwards the call to native code through its handle.
 */
package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.map.LayerInterface
import java.util.concurrent.atomic.AtomicBoolean

abstract class RouteIconLayerInterface {
    /**
    *
    * Method that returns the associated LayerInterface
    *
    * @return The associated LayerInterface
    */
    abstract fun asLayerInterface(): LayerInterface?

    private class CppProxy: RouteIconLayerInterface {
        private val nativeRef: Long
        private val destroyed = AtomicBoolean(false)

        // Throws IllegalStateException on a zero handle, then registers the handle so
        // NativeObjectManager can release it through nativeDestroy.
        private constructor(nativeRef: Long) {
            if (nativeRef == 0L) error("nativeRef is zero")
            this.nativeRef = nativeRef
            NativeObjectManager.register(this, nativeRef)
        }

        override fun asLayerInterface(): LayerInterface? {
            // Checked only when JVM assertions are enabled.
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_asLayerInterface(this.nativeRef)
        }
        private external fun native_asLayerInterface(_nativeRef: Long): LayerInterface?

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
