package storage

import android.content.Context
import android.content.SharedPreferences

/**
 * Remembers whether the offline data lives on the removable SD card (true) or in the device's
 * own storage (false, the default), in the app's main preferences file. The SD-card copy flips it
 * when a move is done.
 */
class StorageChecker(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREF_KEY_MAIN_PREFS, Context.MODE_PRIVATE)

    var isSdCard: Boolean
        get() = prefs.getBoolean(PREF_KEY_SD_CARD, false)
        set(value) {
            // apply writes to disk in the background but updates the in-memory value at once, so
            // the getter sees the new value immediately.
            prefs.edit().putBoolean(PREF_KEY_SD_CARD, value).apply()
        }

    /** True when the data to copy currently sits on the SD card. */
    fun isSdCardSource(): Boolean = isSdCard

    /** True when the offline data folder is to be placed on the removable storage. */
    fun isExternalStorageRemovable(): Boolean = isSdCard

    /** True when the data folder may be missing (a removed card) and so must be checked. */
    fun isRequired(): Boolean = isSdCard

    companion object StorageCheckerFactory {
        private const val PREF_KEY_MAIN_PREFS = "PREFS_MAIN"
        private const val PREF_KEY_SD_CARD = "PREF_KEY_IS_SD_CARD"

        @JvmStatic
        fun create(context: Context): StorageChecker = StorageChecker(context.applicationContext ?: context)

        @JvmStatic
        fun getInstance(context: Context): StorageChecker = create(context)
    }
}
