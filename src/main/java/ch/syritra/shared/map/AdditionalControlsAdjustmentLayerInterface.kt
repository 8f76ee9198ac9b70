/*
 * Drives a map layer that can be switched to interactive, can move all controls out with or
 * without animation, and can be exposed as a LayerInterface. The abstract class declares these
 * three operations. The private CppProxy keeps a nonzero native handle and registers it with
 * NativeObjectManager. It then forwards each call, with that handle first, to a matching native
 * function.
 */
package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.map.LayerInterface
import java.util.concurrent.atomic.AtomicBoolean

abstract class AdditionalControlsAdjustmentLayerInterface {
    /**
     * Declared nullable here, but CppProxy narrows the return to a non-null LayerInterface, so a
     * null can only come from another subclass.
     */
    abstract fun asLayerInterface(): LayerInterface?

    abstract fun setInteractive(isInteractive: Boolean)

    /**
     * Both flags travel separately; the proxy forwards them unchanged, in the same order, to the
     * native call.
     */
    abstract fun setMoveAllControlsOutState(isOut: Boolean, isAnimated: Boolean)

    private class CppProxy private constructor(private val nativeRef: Long) : AdditionalControlsAdjustmentLayerInterface() {

        // Read before each native call; nothing in this class sets it
        private val destroyed: AtomicBoolean = AtomicBoolean(false)

        init {
            // A zero handle throws IllegalStateException before registration, so
            // NativeObjectManager never sees zero.
            if (nativeRef == 0L) throw IllegalStateException("nativeRef is zero")
            NativeObjectManager.register(this, nativeRef)
        }

        // The override's non-null return type means a native result of null would not fit this
        // signature.
        override fun asLayerInterface(): LayerInterface {
            this.destroyed.get()
            return native_asLayerInterface(this.nativeRef)
        }

        override fun setInteractive(isInteractive: Boolean) {
            this.destroyed.get()
            native_setInteractive(this.nativeRef, isInteractive)
        }

        override fun setMoveAllControlsOutState(isOut: Boolean, isAnimated: Boolean) {
            this.destroyed.get()
            native_setMoveAllControlsOutState(this.nativeRef, isOut, isAnimated)
        }

        private external fun native_asLayerInterface(_nativeRef: Long): LayerInterface

        private external fun native_setInteractive(_nativeRef: Long, isInteractive: Boolean)

        private external fun native_setMoveAllControlsOutState(
            _nativeRef: Long,
            isOut: Boolean,
            isAnimated: Boolean
        )

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
