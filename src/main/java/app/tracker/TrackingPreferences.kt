/*
 * Wraps the private "tracking" SharedPreferences file with typed accessors for three boolean
 * flags. Each setter writes with apply(), which updates the in-memory values at once and saves to
 * disk in the background.
 */
package app.tracker

import android.content.Context
import android.content.SharedPreferences
import app.bottomsheet.StorageStateFactory

class TrackingPreferences(context: Context) {

    private val preferences: SharedPreferences = context.getSharedPreferences(
        PREFERENCES_TRACKING,
        Context.MODE_PRIVATE
    )

    var isBatteryOptimizationOpened: Boolean
        get() = preferences.getBoolean(PREF_BATTERY_OPTIMIZATION_OPENED, false)
        set(opened) {
            preferences.edit().putBoolean(PREF_BATTERY_OPTIMIZATION_OPENED, opened).apply()
        }

    /**
     * Defaults to true when never stored, unlike the battery flag, which defaults to false.
     */
    var isCustomStatSpeed: Boolean
        get() = preferences.getBoolean(PREF_CUSTOM_STAT_SPEED, true)
        set(opened) {
            preferences.edit().putBoolean(PREF_CUSTOM_STAT_SPEED, opened).apply()
        }

    fun setMapMatchingLastUsed(last: Boolean) {
        preferences.edit().putBoolean(PREF_LAST_USED_MAP_MATCHING, last).apply()
    }

    /**
     * The companion is a StorageStateFactory built from the constructor, taking a Context.
     */
    companion object : StorageStateFactory<TrackingPreferences, Context>(::TrackingPreferences) {

        private const val PREFERENCES_TRACKING = "tracking"
        private const val PREF_BATTERY_OPTIMIZATION_OPENED = "PREF_BATTERY_OPTIMIZATION_OPENED"
        private const val PREF_LAST_USED_MAP_MATCHING = "PREF_LAST_USED_MAP_MATCHING"
        private const val PREF_CUSTOM_STAT_SPEED = "PREF_CUSTOM_STAT_SPEED"
    }
}
