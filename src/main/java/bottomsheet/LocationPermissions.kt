/*
 * Reads the granted location permission and opens the app's system settings page.
 * getPermissionLevel checks the fine permission before the coarse one, so a user with both is
 * reported as PRECISE, only coarse as APPROXIMATE, and neither as NONE.
 */
package bottomsheet

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat

/**
 * The location permission the user granted, and the way to the app's system settings to change it.
 */
object LocationPermissions {

    @JvmStatic
    fun getPermissionLevel(context: Context): LocationPermissionLevel = when {
        granted(context, Manifest.permission.ACCESS_FINE_LOCATION) -> LocationPermissionLevel.PRECISE
        granted(context, Manifest.permission.ACCESS_COARSE_LOCATION) -> LocationPermissionLevel.APPROXIMATE
        else -> LocationPermissionLevel.NONE
    }

    @JvmStatic
    fun openSettings(activity: Activity) {
        // Opens the details screen of this app's own package, where the user can change its
        // permissions.
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
