/*
 * Declares a touch handler that is given up to three map layers, can be switched between
 * interactive and not, and can be exposed as a TouchInterface. The private CppProxy forwards each
 * call with its native handle to JNI. create instead builds a StandInMultiSelectTouchHandler
 * around the supplied callbacks. setLayers requires a route highlight layer, while the tour and
 * tracker layers may be null.
 */
package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.map.controls.TouchInterface
import java.util.concurrent.atomic.AtomicBoolean

abstract class MultiSelectTouchHandlerInterface {
    /**
     * Set the layers these components will interact with.
     */
    abstract fun setLayers(
        routeHighlightLayer: RouteHighlightLayerInterface,
        myTourLayer: MyTourLayerInterface?,
        trackerLayer: TrackerLayerInterface?
    )

    /**
     * The return is nullable, so callers must handle a handler that offers no TouchInterface.
     */
    abstract fun asTouchInterface(): TouchInterface?

    abstract fun setInteractive(interactive: Boolean)

    private class CppProxy private constructor(
        private val nativeRef: Long,
    ) : MultiSelectTouchHandlerInterface() {
        private val destroyed = AtomicBoolean(false)

        init {
            check(nativeRef != 0L) {
                "nativeRef is zero"
            }
            NativeObjectManager.register(this, nativeRef)
        }

        override fun setLayers(
            routeHighlightLayer: RouteHighlightLayerInterface,
            myTourLayer: MyTourLayerInterface?,
            trackerLayer: TrackerLayerInterface?
        ) {
            destroyed.get()
            // Returning a Unit call from a Unit function is the same as calling it. Null layers
            // are passed to native code as they are.
            return native_setLayers(this.nativeRef, routeHighlightLayer, myTourLayer, trackerLayer)
        }

        // The native method is declared with a non-null type, narrower than this override's
        // nullable return.
        override fun asTouchInterface(): TouchInterface? {
            destroyed.get()
            return native_asTouchInterface(this.nativeRef)
        }
        
        override fun setInteractive(interactive: Boolean) {
            destroyed.get()
            return native_setInteractive(this.nativeRef, interactive)
        }

        private external fun native_setLayers(
            _nativeRef: Long,
            routeHighlightLayer: RouteHighlightLayerInterface,
            myTourLayer: MyTourLayerInterface?,
            trackerLayer: TrackerLayerInterface?
        )

        private external fun native_asTouchInterface(
            _nativeRef: Long,
        ): TouchInterface

        private external fun native_setInteractive(
            _nativeRef: Long,
            interactive: Boolean
        )

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }


    /**
     * create wraps the given callbacks in a new handler on every call.
     */
    companion object {
        @JvmStatic
        fun create(callbacks: MultiSelectTouchHandlerCallbacks): MultiSelectTouchHandlerInterface = StandInMultiSelectTouchHandler(callbacks)
    }
}
