package ch.syritra.shared.database

import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Both directions map natively between MobilityType and an Int id.
 */
abstract class MobilityTypeConverter {
    companion object {
        // Activity type ids of the backend (chosen here, the backend's data uses the same):
        // WANDERLAND 1, VELOLAND 2, MOUNTAINBIKELAND 3, SKATINGLAND 4, SLOWUP 5, WINTERWANDERN 6,
        // SCHNEESCHUHWANDERN 7, LANGLAUFEN 8, SCHLITTELN 9, KANULAND 10; NONE has none (0).
        private val ids = mapOf(
            MobilityType.WANDERLAND to 1,
            MobilityType.VELOLAND to 2,
            MobilityType.MOUNTAINBIKELAND to 3,
            MobilityType.SKATINGLAND to 4,
            MobilityType.SLOWUP to 5,
            MobilityType.WINTERWANDERN to 6,
            MobilityType.SCHNEESCHUHWANDERN to 7,
            MobilityType.LANGLAUFEN to 8,
            MobilityType.SCHLITTELN to 9,
            MobilityType.KANULAND to 10,
        )

        @JvmStatic
        fun activityTypeId(mobilityType: MobilityType): Int = ids[mobilityType] ?: 0

        /** An unknown id gives NONE. */
        @JvmStatic
        fun mobilityType(activityTypeId: Int): MobilityType =
            ids.entries.firstOrNull { it.value == activityTypeId }?.key ?: MobilityType.NONE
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
