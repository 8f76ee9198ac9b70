package permission

import android.content.Intent

/**
 * One runtime permission that a screen asks for.
 */
interface PermissionRequest {
    interface Callback {
        /**
         * True when granted, false when denied while the system may still ask again.
         */
        fun onResult(permissionRequestResult: Boolean)

        /** The user refused for good: only the app's system settings can grant it now. */
        fun onSettingsRequired(settingsIntent: Intent)
    }

    fun isGranted(): Boolean

    fun request()
}
