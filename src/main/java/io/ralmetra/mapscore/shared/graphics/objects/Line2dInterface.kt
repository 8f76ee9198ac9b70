/*
 * Declares an abstract 2D line object that can be viewed as a GraphicsObjectInterface and given
 * its line and index data as SharedBytes buffers. The private CppProxy implements both operations
 * by passing a non-zero native handle to external functions. It destroys the native object at most
 * once, whether that happens explicitly or on finalization.
 */
package io.ralmetra.mapscore.shared.graphics.objects

import io.ralmetra.mapscore.shared.graphics.common.SharedBytes
import java.util.concurrent.atomic.AtomicBoolean

abstract class Line2dInterface
{

    abstract fun asGraphicsObject(): GraphicsObjectInterface?


    abstract fun setLine(line: SharedBytes, indices: SharedBytes)

    private class CppProxy private constructor(private val nativeRef: Long): Line2dInterface()
    {
        // The atomic getAndSet on this flag keeps explicit destroy and finalize from both calling
        // nativeDestroy.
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


        override fun asGraphicsObject(): GraphicsObjectInterface?
        {
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            return native_asGraphicsObject(this.nativeRef)
        }


        private external fun native_asGraphicsObject(_nativeRef: Long): GraphicsObjectInterface?


        override fun setLine(line: SharedBytes, indices: SharedBytes)
        {
            // This assertion is checked only when JVM assertions are enabled.
            assert(!this.destroyed.get()) { "trying to use a destroyed object" }
            // Both buffers are passed to native code as given, in the order line then indices.
            native_setLine(this.nativeRef, line, indices)
        }


        private external fun native_setLine(nativeRef: Long, line: SharedBytes, indices: SharedBytes)
    }
}
