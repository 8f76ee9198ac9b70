/*
 * Lets Kotlin drive a native route group. setLines passes it a list of RouteDescription values,
 * and asGraphicsObject returns it as a GraphicsObjectInterface for rendering. CppProxy forwards
 * both calls to native functions with its stored handle, after an assertion on the destroyed flag.
 */
package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.graphics.objects.GraphicsObjectInterface
import java.util.concurrent.atomic.AtomicBoolean

abstract class RouteGroupInterface {

    abstract fun asGraphicsObject(): GraphicsObjectInterface?

    abstract fun setLines(
            lines: ArrayList<RouteDescription>
    )

    private class CppProxy private constructor(private val nativeRef: Long) : RouteGroupInterface() {

        private val destroyed: AtomicBoolean = AtomicBoolean(false)

        init {
            if (nativeRef == 0L) error("nativeRef is zero")
            NativeObjectManager.register(this, nativeRef)
        }

        override fun asGraphicsObject(): GraphicsObjectInterface? {
            // Kotlin's assert is only evaluated when JVM assertions are enabled; in other runs the
            // call goes straight to native code.
            assert(!destroyed.get()) { "Trying to use a destroyed object" }
            return native_asGraphicsObject(nativeRef)
        }

        override fun setLines(lines: ArrayList<RouteDescription>) {
            assert(!destroyed.get()) { "Trying to use a destroyed object" }
            native_setLines(nativeRef, lines)
        }

        private external fun native_asGraphicsObject(_nativeRef: Long): GraphicsObjectInterface?

        private external fun native_setLines(_nativeRef: Long, lines: ArrayList<RouteDescription>)

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
