/*
 * Wraps one private SharedPreferences file holding map-screen state: a shown update-info version,
 * an analytics-initialised flag, the last read status message and a saved map position string.
 * Each setter commits through the androidx edit block, and each getter reads the stored value or a
 * default. The map position is a one-shot value: setMapPosition stores it and consumeMapPosition
 * hands it out once.
 */
package ch.syritra.map

import android.content.Context
import androidx.core.content.edit
import app.bottomsheet.StorageStateFactory

class MapPreferences private constructor(context: Context) {
    /**
     * Reads as 0 until a value has been stored.
     */
    var updateInfoVersionShown: Int
        get() = sharedPreferences.getInt(PREF_KEY_UPDATE_INFO_VERSION_SHOWN, 0)
        set(value) {
            sharedPreferences.edit {
                putInt(PREF_KEY_UPDATE_INFO_VERSION_SHOWN, value)
            }
        }

    var isAnalyticsUserPropertiesInitialized: Boolean
        get() = sharedPreferences.getBoolean(PREF_KEY_INIT_ANALYTICS_USER_PROPERTIES, false)
        set(value) {
            sharedPreferences.edit {
                putBoolean(PREF_KEY_INIT_ANALYTICS_USER_PROPERTIES, value)
            }
        }

    val lastReadStatusMessage: String?
        get() = sharedPreferences.getString(PREF_KEY_LAST_READ_STATUS_MESSAGE, null)

    fun setLastReadStatusMessage(statusMessage: String) {
        sharedPreferences.edit {
            putString(PREF_KEY_LAST_READ_STATUS_MESSAGE, statusMessage)
        }
    }

    /**
     * Returns the stored string and then removes the key, so a second call returns null until
     * setMapPosition runs again.
     */
    fun consumeMapPosition(): String? {
        return sharedPreferences.getString(PREF_KEY_MAP_POSITION, null).also {
            sharedPreferences.edit { remove(PREF_KEY_MAP_POSITION) }
        }
    }

    /**
     * Passing null to putString removes the key, so setMapPosition(null) clears any saved
     * position.
     */
    fun setMapPosition(position: String?) {
        sharedPreferences.edit {
            putString(PREF_KEY_MAP_POSITION, position)
        }
    }

    private val sharedPreferences =
        context.getSharedPreferences(PREF_KEY_MAIN_PREFS, Context.MODE_PRIVATE)

    /**
     * The constructor is private, so instances come only from this factory, which receives the
     * constructor reference.
     */
    companion object : StorageStateFactory<MapPreferences, Context>(::MapPreferences) {
        private const val PREF_KEY_MAIN_PREFS = "PREFS_MAIN"
        private const val PREF_KEY_UPDATE_INFO_VERSION_SHOWN = "PREF_KEY_UPDATE_INFO_VERSION_SHOWN"
        private const val PREF_KEY_INIT_ANALYTICS_USER_PROPERTIES = "PREF_KEY_INIT_ANALYTICS_USER_PROPERTIES"
        private const val PREF_KEY_LAST_READ_STATUS_MESSAGE = "PREF_KEY_LAST_READ_STATUS_MESSAGE"
        private const val PREF_KEY_MAP_POSITION = "PREF_KEY_MAP_POSITION"
    }
}
