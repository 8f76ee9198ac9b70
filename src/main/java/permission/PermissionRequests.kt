package permission

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Permission requests of a fragment through the activity-result API; the fragment must not be
 * created yet (it registers for the result at once).
 */
object PermissionRequests {

    fun create(fragment: Fragment, permission: String, callback: PermissionRequest.Callback): PermissionRequest =
        object : PermissionRequest {
            // registerForActivityResult must run before the fragment is created. That is why the
            // launcher is a property set up as create builds this object.
            private val launcher = fragment.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                when {
                    granted -> callback.onResult(true)
                    // Denied without a rationale to show: the system no longer asks.
                    !fragment.shouldShowRequestPermissionRationale(permission) ->
                        callback.onSettingsRequired(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", fragment.requireContext().packageName, null))
                        )
                    else -> callback.onResult(false)
                }
            }

            // requireContext throws when the fragment is not attached, so call this only while it
            // is.
            override fun isGranted() =
                ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED

            override fun request() {
                // A permission already granted is answered at once, without showing the system
                // dialog.
                if (isGranted()) callback.onResult(true) else launcher.launch(permission)
            }
        }
}
