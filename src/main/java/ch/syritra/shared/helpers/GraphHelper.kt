/*
 * Exposes a static native function that derives GraphTicks from an elevation range and a tick
 * count. The private CppProxy rejects a zero handle and registers a nonzero one with
 * NativeObjectManager.
 */
package ch.syritra.shared.helpers

import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

abstract class GraphHelper {
    companion object {
        @JvmStatic
        external fun makeYTicksForElevation(min: Double, max: Double, tickCount: Int): GraphTicks
    }

    private class CppProxy private constructor(private val nativeRef: Long) : GraphHelper() {

        private val destroyed: AtomicBoolean = AtomicBoolean(false)

        init {
            if (nativeRef == 0L) throw IllegalStateException("nativeRef is zero")
            NativeObjectManager.register(this, nativeRef)
        }

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
