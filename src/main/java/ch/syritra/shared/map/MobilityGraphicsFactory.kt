/*
 * Declares an abstract factory for route groups and their shaders. A private CppProxy handles each
 * call by passing its native handle and the arguments to a JNI method. createRouteGroup takes a
 * ShaderProgramInterface from the caller, while createRouteShader returns a
 * RouteGroupShaderInterface.
 */
package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.graphics.shader.ShaderProgramInterface
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Create shared graphics object
 */


abstract class MobilityGraphicsFactory {

    /**
     *
     * @return      - {@link RouteGroupInterface}
     */
    abstract fun createRouteGroup(shader: ShaderProgramInterface): RouteGroupInterface
    
    /**
     * @return      - {@link RouteGroupShaderInterface}
     */
    abstract fun createRouteShader(): RouteGroupShaderInterface

    /**
     * No Kotlin code outside this class can construct the proxy. init rejects a zero handle with
     * IllegalStateException before registering with NativeObjectManager.
     */
    private class CppProxy private constructor(
        private val nativeRef: Long,
    ) : MobilityGraphicsFactory() {
        private val destroyed = AtomicBoolean(false)

        init {
            check(nativeRef != 0L) {
                "nativeRef is zero"
            }
            NativeObjectManager.register(this, nativeRef)
        }

        /**
         * The shader is handed to native code unchanged, together with the handle.
         */
        override fun createRouteGroup(shader: ShaderProgramInterface): RouteGroupInterface {
            destroyed.get()
            return native_createRouteGroup(this.nativeRef, shader)
        }


        override fun createRouteShader(): RouteGroupShaderInterface {
            destroyed.get()
            return native_createRouteShader(this.nativeRef)
        }

        private external fun native_createRouteGroup(
            _nativeRef: Long,
            shader: ShaderProgramInterface,
        ): RouteGroupInterface

        private external fun native_createRouteShader(
            _nativeRef: Long,
        ): RouteGroupShaderInterface

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
