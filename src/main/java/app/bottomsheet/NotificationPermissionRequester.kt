/*
 * Wraps a POST_NOTIFICATIONS permission request for a fragment and reports the outcome through a
 * one-method callback. The request object is built once, when the requester is constructed, with a
 * handler that forwards results straight to the callback and, when the request says settings are
 * required, first shows a dialog offering to open them.
 */
package app.bottomsheet

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import androidx.fragment.app.Fragment
import ch.syritra.R
import permission.PermissionRequest
import permission.PermissionRequests

class NotificationPermissionRequester(fragment: Fragment, notificationPermissionCallback: NotificationPermissionCallback) {
    interface NotificationPermissionCallback {
        fun onResult(granted: Boolean)
    }

    private class PermissionDialogHandler(
        private val callback: NotificationPermissionCallback,
        private val fragment: Fragment,
    ) : PermissionRequest.Callback {
        override fun onResult(permissionRequestResult: Boolean) {
            callback.onResult(permissionRequestResult)
        }

        /**
         * If the fragment has no context, it returns without showing a dialog or calling the
         * callback. Cancel reports false, but the settings button only starts the settings intent
         * and reports nothing, so the caller gets no result on that path.
         */
        override fun onSettingsRequired(settingsIntent: Intent) {
            val context = fragment.context ?: return
            AlertDialog
                .Builder(context)
                .setTitle(R.string.android_notification_permission_dialog_title)
                .setMessage(R.string.android_notification_permission_dialog_msg)
                .setNegativeButton(R.string.cancel) { _: DialogInterface?, _: Int ->
                    callback.onResult(false)
                }
                .setPositiveButton(R.string.android_notification_permission_dialog_button_settings) { _: DialogInterface?, _: Int ->
                    fragment.context?.startActivity(settingsIntent)
                }
                .show()
        }
    }

    private val permissionRequest =
        PermissionRequests.create(
            fragment,
            Manifest.permission.POST_NOTIFICATIONS,
            PermissionDialogHandler(notificationPermissionCallback, fragment),
        )

    /**
     * Both this and requestPermission act on the one request object created at construction.
     */
    fun hasPermission(): Boolean = permissionRequest.isGranted()

    fun requestPermission() {
        permissionRequest.request()
    }
}
