/*
 * Guides the user to vendor-specific auto-start or battery screens so tracking can keep running.
 * hasAutoStartSettings asks the package manager, through canResolveIntent, whether any known
 * screen exists on this device, and both dialogs use that answer to decide what to show. Their
 * settings buttons call startFirstAvailable, which opens the first screen that both resolves and
 * launches. A flag in TrackingPreferences records that the battery dialog's settings button was
 * used, so that dialog stops appearing afterwards.
 */
package app.bottomsheet

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build

import app.tracker.TrackingPreferences
import ch.syritra.R

object AutoStartHelper {

    fun showTrackingShutdownDialog(context: Context) {
        // Computed once so the message text and the settings button agree; the check queries the
        // package manager for each candidate until one resolves.
        val hasAutoStart = hasAutoStartSettings(context)
        val messageBuilder = StringBuilder(context.getString(R.string.android_tracking_shutdown_dialog_message))

        if (hasAutoStart) {
            messageBuilder.append("\n\n")
            messageBuilder.append(context.getString(R.string.android_tracking_shutdown_dialog_message_battery_optimization))
        }

        // Not cancelable, so the dialog closes only through one of its buttons.
        val builder = AlertDialog
            .Builder(context)
            .setTitle(R.string.android_tracking_shutdown_dialog_title)
            .setMessage(messageBuilder.toString())
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }

        if (hasAutoStart) {
            builder.setNegativeButton(R.string.android_tracking_shutdown_dialog_button_settings,) { dialog, _ ->
                startFirstAvailable(context)
                dialog.dismiss()
            }
        }

        builder.show()
    }

    /**
     * Returns true only when the dialog was shown, which needs the flag still unset and at least
     * one vendor screen present; otherwise nothing is shown and it returns false.
     */
    fun showBatteryOptimizationDialog(context: Context): Boolean {
        val sharedPreferences = TrackingPreferences.get(context)
        return if (!sharedPreferences.isBatteryOptimizationOpened && hasAutoStartSettings(context)) {
            AlertDialog.Builder(context)
                .setTitle(R.string.android_battery_optimization_dialog_title)
                .setMessage(R.string.android_battery_optimization_dialog_text)
                .setCancelable(false)
                .setPositiveButton(R.string.android_battery_optimization_dialog_button) { dialog, _ ->
                    startFirstAvailable(context)
                    // The flag is set after the launch attempt whatever its result, and only on
                    // this button; Cancel leaves it unset, so the dialog can appear again on a
                    // later call.
                    sharedPreferences.isBatteryOptimizationOpened = true
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .show()
            true
        } else {
            false
        }
    }

    // Vendor-specific auto start and battery management screens
    private val autoStartIntents = listOf(
        buildIntent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
        buildIntent("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
        buildIntent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
        buildIntent(
            "com.huawei.systemmanager",
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
            } else {
                "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity"
            }
        ),
        buildIntent("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"),
        buildIntent("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerSaverModeActivity"),
        buildIntent("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"),
        buildIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
        buildIntent("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"),
        buildIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.FakeActivity"),
        buildIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.startupapp.StartupAppListActivity"),
        buildIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.startupmanager.StartupAppListActivity"),
        buildIntent("com.coloros.safe", "com.coloros.safe.permission.startup.StartupAppListActivity"),
        buildIntent("com.coloros.safe", "com.coloros.safe.permission.startupapp.StartupAppListActivity"),
        buildIntent("com.coloros.safe", "com.coloros.safe.permission.startupmanager.StartupAppListActivity"),
        buildIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.startsettings"),
        buildIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.startupapp.startupmanager"),
        buildIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.startupmanager.startupActivity"),
        buildIntent("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.startupapp.startupmanager"),
        buildIntent("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity.Startupmanager"),
        buildIntent("com.coloros.safecenter", "com.coloros.privacypermissionsentry.PermissionTopActivity"),
        buildIntent("com.coloros.safecenter", "com.coloros.safecenter.FakeActivity"),
        buildIntent("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
        buildIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
        buildIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgStartUpManager"),
        buildIntent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
        buildIntent("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"),
        buildIntent("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"),
        buildIntent("com.htc.pitroad", "com.htc.pitroad.landingpage.activity.LandingPageActivity"),
        buildIntent("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity"),
        buildIntent("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"),
        buildIntent("com.samsung.android.sm", "com.samsung.android.sm.ui.battery.BatteryActivity"),
        buildIntent("com.dewav.dwappmanager", "com.dewav.dwappmanager.memory.SmartClearupWhiteList"),
        buildIntent("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity")
            .setData(Uri.parse("mobilemanager://function/entry/AutoStart")),
        buildIntent("com.meizu.safe", "com.meizu.safe.security.SHOW_APPSEC").addCategory(Intent.CATEGORY_DEFAULT)
            .putExtra("packageName", "ch.syritra"),
    )

    /**
     * Built per call because the label extra needs a context to read the app name; the intent
     * carries the app's package name and label as extras.
     */
    private fun buildHiddenAppsIntents(context: Context): List<Intent> = listOf(
        buildIntent("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity")
            .putExtra("package_name", "ch.syritra")
            .putExtra("package_label", context.getString(R.string.app_name))
    )

    const val autoStartCount = 8

    /**
     * An explicit component with no action, so it resolves only when that exact activity class is
     * installed in that package.
     */
    private fun buildIntent(pkg: String, activity: String): Intent = Intent().setComponent(ComponentName(pkg, activity))

    @JvmStatic
    fun hasAutoStartSettings(context: Context): Boolean {
        val allIntents = buildHiddenAppsIntents(context) + autoStartIntents

        for (it in allIntents) {
            if (canResolveIntent(context, it)) return true
        }

        return false
    }

    private fun startFirstAvailable(context: Context): Boolean {
        // All candidates are resolved up front, then launched in list order; the first launch that
        // does not throw wins, so list order sets which vendor screen is preferred when several
        // resolve.
        for (intent in autoStartIntents.filter { canResolveIntent(context, it) }) {
            try {
                context.startActivity(intent)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    private fun canResolveIntent(context: Context, intent: Intent): Boolean =
        try {
            // Any exception from the query counts as not resolvable, so a failing lookup hides
            // that screen instead of crashing the caller.
            context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isNotEmpty()
        } catch (e: Exception) {
            false
        }

}
