/*
 * Exposes a route shader as a map ShaderProgramInterface; the private proxy holds a nonzero native
 * handle and forwards the call through it.
 */
package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.graphics.shader.ShaderProgramInterface
import java.util.concurrent.atomic.AtomicBoolean

abstract class RouteShaderInterface {
    /**
    *
    * Method that returns the associated ShaderProgramInterface
    *
    * @return The associated ShaderProgramInterface
    */
    abstract fun asShaderProgramInterface(): ShaderProgramInterface

    private class CppProxy: RouteShaderInterface {
        private val nativeRef: Long
        /**
         * Atomic flag that the proxy reads before each native call.
         */
        private val destroyed = AtomicBoolean(false)

        /**
         * A zero handle throws IllegalStateException before registration; a valid one is
         * registered with NativeObjectManager, which releases it through the static nativeDestroy.
         */
        private constructor(nativeRef: Long) {
            if (nativeRef == 0L) error("nativeRef is zero")
            this.nativeRef = nativeRef
            NativeObjectManager.register(this, nativeRef)
        }

        override fun asShaderProgramInterface(): ShaderProgramInterface {
            // Evaluated only when the JVM runs with assertions enabled.
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_asShaderProgramInterface(this.nativeRef)
        }
        private external fun native_asShaderProgramInterface(_nativeRef: Long): ShaderProgramInterface

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
