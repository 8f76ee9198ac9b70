package ch.syritra.shared.database

import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Both directions map natively between MobilityType and an Int id.
 */
abstract class MobilityTypeConverter {
    companion object {
        @JvmStatic
        external fun activityTypeId(mobilityType: MobilityType): Int

        @JvmStatic
        external fun mobilityType(activityTypeId: Int): MobilityType
    }

    private class CppProxy private constructor
    (private val nativeRef: Long) : MobilityTypeConverter() {
        private val destroyed: AtomicBoolean = AtomicBoolean(false)
        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
        init {
            // Rejects a zero reference before registering it with NativeObjectManager for native
            // cleanup.
            check(nativeRef != 0L) { "nativeRef is zero" }
            NativeObjectManager.register(this, nativeRef)
        }


    }
}
