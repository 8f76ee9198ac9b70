/*
 * Defines the resources the map asks its host for: a texture per mobility icon name, the string
 * from getLoipenStyleJsonString, the display density, a font loader, and a one-way flag per route
 * id. The private CppProxy implements each query by passing its native handle and the arguments to
 * a JNI method. The proxy narrows the two nullable returns to non-null types.
 */
package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface
import io.ralmetra.mapscore.shared.map.loader.FontLoaderInterface
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

abstract class MapRessourceCallbackInterface {
    abstract fun getMobilityIcon(icon: String): TextureHolderInterface

    @Throws(IOException::class)
    abstract fun getLoipenStyleJsonString(): String?

    abstract fun getDensity(): Float

    /**
     * This return is nullable, so code holding the abstract type must handle a missing loader,
     * even though CppProxy declares a non-null return.
     */
    abstract fun getFontLoader(): FontLoaderInterface?

    abstract fun isOneWay(routeId: String): Boolean

    private class CppProxy private constructor(
        private val nativeRef: Long,
    ) : MapRessourceCallbackInterface() {
        private val destroyed = AtomicBoolean(false)

        init {
            check(nativeRef != 0L) {
                "nativeRef is zero"
            }
            NativeObjectManager.register(this, nativeRef)
        }

        override fun getMobilityIcon(icon: String): TextureHolderInterface {
            destroyed.get()
            return native_getMobilityIcon(this.nativeRef, icon)
        }

        override fun getLoipenStyleJsonString(): String {
            destroyed.get()
            return native_getLoipenStyleJsonString(this.nativeRef)
        }

        override fun getDensity(): Float {
            destroyed.get()
            return native_getDensity(this.nativeRef)
        }

        override fun isOneWay(routeId: String): Boolean {
            destroyed.get()
            return native_isOneWay(this.nativeRef, routeId)
        }

        override fun getFontLoader(): FontLoaderInterface {
            destroyed.get()
            return native_getFontLoader(this.nativeRef)
        }

        private external fun native_getMobilityIcon(
            _nativeRef: Long,
            icon: String,
        ): TextureHolderInterface

        private external fun native_getLoipenStyleJsonString(
            _nativeRef: Long,
        ): String

        private external fun native_getDensity(
            _nativeRef: Long,
        ): Float

        private external fun native_isOneWay(
            _nativeRef: Long,
            routeId: String,
        ): Boolean

        private external fun native_getFontLoader(
            _nativeRef: Long,
        ): FontLoaderInterface

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
