/*
 * Declares an abstract contract with three operations: two return an optional texture holder for a
 * BergsportPoiType, and one receives a list of BergsportPoi together with a Coord and a cluster
 * diameter. The private CppProxy implements it by holding a non-zero native handle. Each override
 * forwards its arguments, with that handle, to an external JNI function. The handle is released
 * once, either through an explicit _djinni_private_destroy call or when the proxy is finalized.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.BergsportPoi
import ch.syritra.shared.database.BergsportPoiType
import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

abstract class BergsportLayerCallbackInterface
{

    abstract fun icon(type: BergsportPoiType): TextureHolderInterface?


    abstract fun smallIcon(type: BergsportPoiType): TextureHolderInterface?


    abstract fun onClickPois(pois: ArrayList<BergsportPoi>, coordinate: Coord, clusterDiameter: Float)

    // The private constructor means no Kotlin code outside this class can build a proxy.
    private class CppProxy private constructor(private val nativeRef: Long): BergsportLayerCallbackInterface()
    {
        // This flag is shared by finalize and explicit release. getAndSet lets only the first
        // caller see false, so nativeDestroy runs at most once, even if two threads race.
        private val destroyed = AtomicBoolean(false)

        init
        {
            check(nativeRef != 0L) { "nativeRef is zero" }
        }

        protected fun finalize()
        {
            _djinni_private_destroy()
        }

        fun _djinni_private_destroy()
        {
            val didDestroy = destroyed.getAndSet(true)
            if (!didDestroy)
            {
                nativeDestroy(nativeRef)
            }
        }

        private external fun nativeDestroy(nativeRef: Long)


        override fun icon(type: BergsportPoiType): TextureHolderInterface?
        {
            // Kotlin assert fires only when JVM assertions are enabled, so this check can be
            // skipped at runtime.
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_icon(this.nativeRef, type)
        }


        private external fun native_icon(_nativeRef: Long, type: BergsportPoiType): TextureHolderInterface?


        override fun smallIcon(type: BergsportPoiType): TextureHolderInterface?
        {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_smallIcon(this.nativeRef, type)
        }


        private external fun native_smallIcon(_nativeRef: Long, type: BergsportPoiType): TextureHolderInterface?


        override fun onClickPois(pois: ArrayList<BergsportPoi>, coordinate: Coord, clusterDiameter: Float)
        {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            native_onClickPois(this.nativeRef, pois, coordinate, clusterDiameter)
        }


        private external fun native_onClickPois(_nativeRef: Long, pois: ArrayList<BergsportPoi>, coordinate: Coord, clusterDiameter: Float)
    }
}
