/*
 * Drives a smart drawing debug map layer. It is created natively from a routing interface and
 * texture callbacks, exposed to the map through asLayerInterface, fed vector tiles with their x, y
 * and zoom, and tuned through visibility flags and point scales. CppProxy implements every method
 * in the same two steps: an assertion-only destroyed check, then a call to a matching external
 * function with the native handle first.
 */
package io.ralmetra.smartdrawing.smartdrawing

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.map.LayerInterface
import io.ralmetra.mapscore.shared.map.loader.DataLoaderResult
import java.util.concurrent.atomic.AtomicBoolean

abstract class SmartDrawingDebugLayerInterface {

    /**
     * asLayerInterface
     * @return LayerInterface
     */
    abstract fun asLayerInterface(): LayerInterface?

    /**
     * addVectorTileData
     * @param data DataLoaderResult
     */
    abstract fun addVectorTileData(
        data: DataLoaderResult,
        tileX: Int,
        tileY: Int,
        zoom: Int
    )

    /**
     * reset
     */
    abstract fun reset()

    /**
     * setTilesVisibility
     * @param complete boolean
     * @param routing boolean
     * @param highway boolean
     */
    abstract fun setTilesVisibility(
        complete: Boolean,
        routing: Boolean,
        highway: Boolean
    )

    /**
     * setPointScales
     * @param startEndMarker float
     * @param controlPoint float
     * @param nodePoint float
     */
    abstract fun setPointScales(
        startEndMarker: Float,
        controlPoint: Float,
        nodePoint: Float
    )

    /**
     * Kotlin face of a native layer object, which holds only the handle and a destroyed flag and
     * cannot be built from outside this class.
     */
    private class CppProxy private constructor(private val nativeRef: Long) : SmartDrawingDebugLayerInterface() {

        private val destroyed = AtomicBoolean(false)

        init {
            // A zero handle is refused before registration with djinni's NativeObjectManager.
            check(nativeRef != 0L) { "nativeRef is zero" }
            NativeObjectManager.register(this, nativeRef)
        }

        // The result may be null, so check it before adding the layer to a map.
        override fun asLayerInterface(): LayerInterface? {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_asLayerInterface(nativeRef)
        }

        override fun addVectorTileData(
            data: DataLoaderResult,
            tileX: Int,
            tileY: Int,
            zoom: Int
        ) {
            // Hands the loaded result and its x, y and zoom straight to native code, and no
            // argument is checked on this side.
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_addVectorTileData(nativeRef, data, tileX, tileY, zoom)
        }

        override fun reset() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_reset(nativeRef)
        }

        override fun setTilesVisibility(
            complete: Boolean,
            routing: Boolean,
            highway: Boolean
        ) {
            // The flags keep the declared order of complete, routing and highway, and that order
            // must match the native signature.
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setTilesVisibility(nativeRef, complete, routing, highway)
        }

        override fun setPointScales(
            startEndMarker: Float,
            controlPoint: Float,
            nodePoint: Float
        ) {
            // Scales are passed as given with no range enforced here, so zero or negative values
            // reach native code unchanged.
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setPointScales(nativeRef, startEndMarker, controlPoint, nodePoint)
        }

        companion object {
            /**
             * Static and takes only the handle, so it can run without a live proxy instance.
             */
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }

        // Every external function takes the handle as its first parameter, matching the nativeRef
        // the public methods pass.
        private external fun native_asLayerInterface(_nativeRef: Long): LayerInterface?

        private external fun native_addVectorTileData(
            _nativeRef: Long,
            data: DataLoaderResult,
            tileX: Int,
            tileY: Int,
            zoom: Int
        )

        private external fun native_reset(_nativeRef: Long)

        private external fun native_setTilesVisibility(
            _nativeRef: Long,
            complete: Boolean,
            routing: Boolean,
            highway: Boolean
        )

        private external fun native_setPointScales(
            _nativeRef: Long,
            startEndMarker: Float,
            controlPoint: Float,
            nodePoint: Float
        )
    }

    companion object {
        /**
         * Implemented natively, it requires both a routing interface and callbacks, and Kotlin's
         * types forbid null for either.
         */
        @JvmStatic
        external fun create(
            smartDrawingRoutingInterface: SmartDrawingRoutingInterface,
            callbacks: SmartDrawingDebugLayerCallbacks
        ): SmartDrawingDebugLayerInterface
    }
}
