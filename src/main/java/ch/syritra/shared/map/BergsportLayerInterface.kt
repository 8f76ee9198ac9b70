/*
 * Declares an abstract layer contract. It can expose itself as a LayerInterface, switch three POI
 * categories on or off, select one POI or several POIs, and clear the selection. The private
 * CppProxy backs every operation with a native object identified by a Long handle. Each override
 * asserts that the proxy has not been released and then calls a matching external function,
 * passing the handle first. Release is guarded by an atomic flag, so the native object is
 * destroyed once, whether by an explicit call or by finalization.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.BergsportPoi
import io.ralmetra.mapscore.shared.map.LayerInterface
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

abstract class BergsportLayerInterface
{

    abstract fun asLayerInterface(): LayerInterface?


    abstract fun enableTypes(showHuts: Boolean, showSchools: Boolean, showTours: Boolean)


    // Both clickCoordinate and zoom may be null and are passed to native code unchanged.
    abstract fun selectPois(pois: ArrayList<BergsportPoi>, clickCoordinate: Coord?, zoom: Float?)


    abstract fun selectPoi(poi: BergsportPoi)


    abstract fun resetSelection()

    // A zero handle fails the init check with IllegalStateException, so every constructed proxy
    // holds a non-zero handle.
    private class CppProxy private constructor(private val nativeRef: Long): BergsportLayerInterface()
    {
        private val destroyed = AtomicBoolean(false)

        init
        {
            check(nativeRef != 0L) { "nativeRef is zero" }
        }

        protected fun finalize()
        {
            _djinni_private_destroy()
        }

        // Calling this explicitly frees the native side without waiting for garbage collection. A
        // later finalize then finds the flag already set and does nothing.
        fun _djinni_private_destroy()
        {
            val didDestroy = destroyed.getAndSet(true)
            if (!didDestroy)
            {
                nativeDestroy(nativeRef)
            }
        }

        private external fun nativeDestroy(nativeRef: Long)


        // The result may be null, so callers must check it before using the layer.
        override fun asLayerInterface(): LayerInterface?
        {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_asLayerInterface(this.nativeRef)
        }


        private external fun native_asLayerInterface(_nativeRef: Long): LayerInterface?


        override fun enableTypes(showHuts: Boolean, showSchools: Boolean, showTours: Boolean)
        {
            // This assertion is checked only when JVM assertions are enabled.
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_enableTypes(this.nativeRef, showHuts, showSchools, showTours)
        }


        private external fun native_enableTypes(nativeRef: Long, showHuts: Boolean, showSchools: Boolean, showTours: Boolean)


        override fun selectPois(pois: ArrayList<BergsportPoi>, clickCoordinate: Coord?, zoom: Float?)
        {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_selectPois(this.nativeRef, pois, clickCoordinate, zoom)
        }


        private external fun native_selectPois(_nativeRef: Long, pois: ArrayList<BergsportPoi>, clickCoordinate: Coord?, zoom: Float?)


        override fun selectPoi(poi: BergsportPoi)
        {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_selectPoi(this.nativeRef, poi)
        }


        private external fun native_selectPoi(nativeRef: Long, poi: BergsportPoi)


        override fun resetSelection()
        {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_resetSelection(this.nativeRef)
        }


        private external fun native_resetSelection(nativeRef: Long)
    }
}
