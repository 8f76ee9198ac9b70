// Stand-in for Firebase Crashlytics (an outside service that needs the app's Firebase keys and can't
// run here): non-fatal reports and their custom keys go to the log.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    private val customKeys = LinkedHashMap<String, String>()

    @Synchronized
    fun setCustomKey(key: String, value: String) {
        // No key limit here; Crashlytics keeps at most 64.
        customKeys[key] = value
    }

    @Synchronized
    fun setCustomKeys(keysAndValues: CustomKeysAndValues) {
        customKeys.putAll(keysAndValues.keysAndValues)
    }

    @Synchronized
    fun recordException(throwable: Throwable) {
        Log.w(TAG, "non-fatal, keys $customKeys", throwable)
    }

    companion object {
        private const val TAG = "Crashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
