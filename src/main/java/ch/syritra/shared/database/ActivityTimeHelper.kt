package ch.syritra.shared.database

import com.snapchat.djinni.NativeObjectManager
import java.util.concurrent.atomic.AtomicBoolean

abstract class ActivityTimeHelper {
    companion object {
        /**
         * Implemented natively; turns the Double t into an ActivityTime.
         */
        @JvmStatic
        external fun time(t: Double): ActivityTime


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
