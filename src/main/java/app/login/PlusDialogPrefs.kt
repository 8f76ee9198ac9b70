/*
 * Keeps the plus sheet's start-tab index and a show-dialog flag in a private SharedPreferences
 * file. Instances come only from the StorageStateFactory companion, since the constructor is
 * private.
 */
package app.login

import android.content.Context
import android.content.SharedPreferences
import app.bottomsheet.StorageStateFactory

class PlusDialogPrefs private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("PLUS_DIALOG", Context.MODE_PRIVATE)

    /**
     * Returns the tours index (1) when nothing is stored or after clearStartFragment.
     */
    fun getStartFragment(): Int = prefs.getInt("PREF_KEY_START_FRAGMENT", DEFAULT_START_FRAGMENT)

    fun setStartFragment(fragment: Int) {
        prefs.edit().putInt("PREF_KEY_START_FRAGMENT", fragment).apply()
    }

    fun clearStartFragment() {
        prefs.edit().remove("PREF_KEY_START_FRAGMENT").apply()
    }

    /**
     * Defaults to true when unset.
     */
    fun getShowDialog(): Boolean = prefs.getBoolean(PrfKeyShowDialog, true)

    fun setShowDialog(show: Boolean) {
        prefs.edit().putBoolean(PrfKeyShowDialog, show).apply()
    }

    companion object : StorageStateFactory<PlusDialogPrefs, Context>(::PlusDialogPrefs) {

        private const val PrfKeyShowDialog = "PREF_KEY_SHOW_DIALOG"

        /**
         * Must stay equal to TOURS_INDEX in ParentTabsFragment for the default to pick the tours
         * page.
         */
        private const val TOURS_INDEX = 1

        private const val DEFAULT_START_FRAGMENT = TOURS_INDEX
    }
}
