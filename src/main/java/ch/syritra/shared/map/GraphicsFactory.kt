/*
 * Declares an abstract factory for route graphics and a private CppProxy subclass that forwards
 * each call, with its stored native handle, to a JNI method implemented outside Kotlin. The proxy
 * keeps no results between calls, so each call returns whatever the native side produces for it.
 */
package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.graphics.shader.ShaderProgramInterface
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Create shared graphics object
 */


abstract class GraphicsFactory {
    /**
     * @param shader  - #ShaderProgramInterface
     * @return      - #RouteObject
     */
    abstract fun createRouteObject(shader: ShaderProgramInterface): RouteObject

    /**
     * @return      - #RouteShaderInterface
     */
    abstract fun createRouteObjectShader(): RouteShaderInterface

    /**
     * The private constructor means no Kotlin code outside this class can create a proxy, and the
     * handle it stores is fixed for the proxy's lifetime.
     */
    private class CppProxy private constructor(
        private val nativeRef: Long,
    ) : GraphicsFactory() {
        private val destroyed = AtomicBoolean(false)

        init {
            // A zero handle is rejected before registration, so a zero handle never reaches
            // NativeObjectManager; check throws IllegalStateException with this message.
            check(nativeRef != 0L) {
                "nativeRef is zero"
            }
            NativeObjectManager.register(this, nativeRef)
        }

        override fun createRouteObject(shader: ShaderProgramInterface): RouteObject {
            destroyed.get()
            return native_createRouteObject(this.nativeRef, shader)
        }

        override fun createRouteObjectShader(): RouteShaderInterface {
            destroyed.get()
            return native_createRouteObjectShader(this.nativeRef)
        }

        private external fun native_createRouteObject(
            _nativeRef: Long,
            shader: ShaderProgramInterface,
        ): RouteObject

        private external fun native_createRouteObjectShader(
            _nativeRef: Long,
        ): RouteShaderInterface

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
