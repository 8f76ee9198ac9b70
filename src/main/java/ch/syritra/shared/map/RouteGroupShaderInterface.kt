/*
 * Wraps a native route shader. setStyles hands it a list of RouteStyle values, and
 * asShaderProgramInterface returns it as a generic ShaderProgramInterface. CppProxy keeps the
 * native handle for its whole lifetime and passes it as the first argument of each external call.
 */
package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.graphics.shader.ShaderProgramInterface
import java.util.concurrent.atomic.AtomicBoolean

abstract class RouteGroupShaderInterface {

    abstract fun asShaderProgramInterface(): ShaderProgramInterface?

    abstract fun setStyles(
            routeStylesStyles: ArrayList<RouteStyle>
    )

    private class CppProxy private constructor(private val nativeRef: Long) : RouteGroupShaderInterface() {

        private val destroyed: AtomicBoolean = AtomicBoolean(false)

        init {
            // Registration with NativeObjectManager happens only after the zero check, so a
            // rejected handle is never registered.
            if (nativeRef == 0L) error("nativeRef is zero")
            NativeObjectManager.register(this, nativeRef)
        }

        override fun asShaderProgramInterface(): ShaderProgramInterface? {
            assert(!destroyed.get()) { "Trying to use a destroyed object" }
            return native_asShaderProgramInterface(nativeRef)
        }

        override fun setStyles(routeStylesStyles: ArrayList<RouteStyle>) {
            assert(!destroyed.get()) { "Trying to use a destroyed object" }
            native_setStyles(nativeRef, routeStylesStyles)
        }

        private external fun native_asShaderProgramInterface(_nativeRef: Long): ShaderProgramInterface?

        private external fun native_setStyles(_nativeRef: Long, routeStylesStyles: ArrayList<RouteStyle>)

        companion object {
            // @JvmStatic makes nativeDestroy a static method on CppProxy, so it can be called
            // without an instance.
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
