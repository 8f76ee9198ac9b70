/*
 * Builds a VIEW intent that opens a rail timetable web link with the given station as origin or
 * destination. The intent is pinned to the timetable app when it is installed, and the production
 * app is preferred over the preview build. With neither installed the package stays null, so any
 * app able to handle the link may open it.
 */
package app.bottomsheet

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

internal object SbbTimetableIntents {

    private const val SBB_PACKAGE_NAME_PRODUCTION = "ch.sbb.mobile.android.b2c"
    private const val SBB_PACKAGE_NAME_PREVIEW = "ch.sbb.mobile.android.preview"

    @JvmStatic
    fun createTimetableIntent(context: Context, targetStation: String, from: Boolean): Intent {
        val packageManager = context.packageManager
        val url = "https://app.sbbmobile.ch/timetable" + (if (from) "?from=" else "?to=") + targetStation
        val packageName =
            when {
                isPackageInstalled(SBB_PACKAGE_NAME_PRODUCTION, packageManager) -> SBB_PACKAGE_NAME_PRODUCTION
                isPackageInstalled(SBB_PACKAGE_NAME_PREVIEW, packageManager) -> SBB_PACKAGE_NAME_PREVIEW
                else -> null
            }
        return Intent(Intent.ACTION_VIEW).apply {
            setPackage(packageName)
            data = Uri.parse(url)
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
     * exception is mapped to false.
     */
    private fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean =
        try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (err: PackageManager.NameNotFoundException) {
            false
        }
}
