package ch.syritra.shared.database

import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

abstract class ActivityTimeHelper {
    companion object {
        /**
         * Turns the Double t, a duration in minutes, into whole hours and minutes (rounded to the
         * nearest minute).
         */
        @JvmStatic
        fun time(t: Double): ActivityTime {
            val minutes = Math.round(t).toInt()
            return ActivityTime(minutes / 60, minutes % 60)
        }


    }

    private class CppProxy private constructor
    (private val nativeRef: Long) : ActivityTimeHelper() {
        private val destroyed: AtomicBoolean = AtomicBoolean(false)
        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
        init {
            // Zero means no native object, so construction fails with IllegalStateException.
            check(nativeRef != 0L) { "nativeRef is zero" }
            NativeObjectManager.register(this, nativeRef)
        }


    }
}
