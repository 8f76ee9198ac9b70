package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.graphics.common.Vec2D
import io.ralmetra.mapscore.shared.graphics.objects.GraphicsObjectInterface
import java.util.concurrent.atomic.AtomicBoolean

/**
 * setRoutes passes its nested list to native code as given, with the outer list holding sub-routes
 * and each inner list holding one sub-route's points.
 */
abstract class RouteObject {
    /**
     *
     * Sets a list of routes.
     *
     * @param routes List of coordinates of the route. First list represents all subroutes, the second list all Vec2D points of one route
     */
    abstract fun setRoutes(routes: ArrayList<ArrayList<Vec2D?>?>)

    /**
     *
     * Method that returns the associated GraphicsObjectInterface
     *
     * @return The associated GraphicsObjectInterface
     */
    abstract fun asGraphicsObject(): GraphicsObjectInterface?


    private class CppProxy: RouteObject {
        private val nativeRef: Long
        private val destroyed = AtomicBoolean(false)

        private constructor(nativeRef: Long) {
            // Rejects a zero handle at once, because every method below forwards nativeRef to
            // native code.
            if (nativeRef == 0L) error("nativeRef is zero")
            this.nativeRef = nativeRef
            // Registration lets the manager call nativeDestroy when the proxy becomes unreachable,
            // so nothing here frees memory by hand.
            NativeObjectManager.register(this, nativeRef)
        }

        // Both list levels may hold nulls, and the value is handed to native code without any
        // check here.
        override fun setRoutes(routes: ArrayList<ArrayList<Vec2D?>?>) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setRoutes(this.nativeRef, routes)
        }
        private external fun native_setRoutes(_nativeRef: Long, routes: ArrayList<ArrayList<Vec2D?>?>)

        // May return null, so the result must be checked before being added to a render pass.
        override fun asGraphicsObject(): GraphicsObjectInterface? {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_asGraphicsObject(this.nativeRef)
        }
        private external fun native_asGraphicsObject(_nativeRef: Long): GraphicsObjectInterface?

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
