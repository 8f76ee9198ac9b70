package util

import android.os.PowerManager

object WakeLockHelper {
    /**
     * Releases the lock only while it is held, so releasing twice is harmless.
     */
    fun release(wakeLock: PowerManager.WakeLock) {
        // Releasing a reference-counted wake lock that is not held throws a RuntimeException.
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
    }
}
