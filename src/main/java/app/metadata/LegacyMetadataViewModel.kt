/*
 * Deletes an old on-device metadata database file on the IO dispatcher, reporting any thrown
 * exception to Crashlytics. The companion resolves that file's path in the app's database
 * directory.
 */
package app.metadata

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LegacyMetadataViewModel : ViewModel() {
    fun removeLegacyMetadataDatabase(legacyDbPath: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val legacyDb = File(legacyDbPath)
            try {
                // The false result from delete() is ignored. Only thrown exceptions, such as a
                // SecurityException, get recorded.
                if (legacyDb.exists()) {
                    legacyDb.delete()
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    companion object {
        @JvmStatic
        fun getLegacyDbPath(context: Context): String {
            return context.getDatabasePath("syritra.sqlite").absolutePath
        }
    }
}
