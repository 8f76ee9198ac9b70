/*
 * Stores a single Long last-update value in private SharedPreferences. Reading it before any write
 * gives 0.
 */
package app.metadata

import android.content.Context
import android.content.SharedPreferences

class MetadataPrefs(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_METADATA, android.content.Context.MODE_PRIVATE)

    var lastUpdate: Long
        get() = prefs.getLong(KEY_BASIC_DATA_LAST_UPDATE, 0)
        set(value) {
            // apply() commits to disk asynchronously. Reads in the same process see the new value
            // immediately.
            prefs.edit().apply {
                putLong(KEY_BASIC_DATA_LAST_UPDATE, value)
                apply()
            }
        }

    companion object {
        private const val PREFS_METADATA = "PREFS_METADATA"
        private const val KEY_BASIC_DATA_LAST_UPDATE = "KEY_BASIC_DATA_LAST_UPDATE"
    }
}
