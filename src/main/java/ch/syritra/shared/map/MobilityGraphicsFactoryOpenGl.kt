/*
 * Declares a type with no abstract members that holds only a native-backed CppProxy. Its create
 * function returns a MobilityGraphicsFactory rather than this type.
 */
package ch.syritra.shared.map

import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

abstract class MobilityGraphicsFactoryOpenGl {
    private class CppProxy private constructor(
        private val nativeRef: Long,
    ) : MobilityGraphicsFactoryOpenGl() {
        private val destroyed = AtomicBoolean(false)

        init {
            check(nativeRef != 0L) {
                "nativeRef is zero"
            }
            NativeObjectManager.register(this, nativeRef)
        }

        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }

    /**
     * Each call to create constructs a new StandInMobilityGraphicsFactory.
     */
    companion object {
        @JvmStatic
        fun create(): MobilityGraphicsFactory = StandInMobilityGraphicsFactory()
    }
}
