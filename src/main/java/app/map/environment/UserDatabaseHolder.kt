package app.map.environment

import android.content.Context
import ch.syritra.shared.database.UserDatabase

/**
 * Holds the app's one user database (tours, tracks, favorites, recent searches), opened on first
 * use in the app's database folder.
 */
class UserDatabaseHolder private constructor(context: Context) {

    /**
     * Creates the parent folder first, since it may not exist before the first database is opened.
     */
    val userDatabase: UserDatabase = context.getDatabasePath(DATABASE_NAME).let { file ->
        file.parentFile?.mkdirs()
        UserDatabase.userDatabase(file.absolutePath)
    }

    companion object {
        private const val DATABASE_NAME = "user.sqlite"

        @Volatile
        private var instance: UserDatabaseHolder? = null

        @JvmStatic
        fun getInstance(context: Context): UserDatabaseHolder =
            instance ?: synchronized(this) {
                // Keeps the application context so that no activity is held for the app's
                // lifetime. The second check under the lock keeps it to one instance.
                instance ?: UserDatabaseHolder(context.applicationContext ?: context).also { instance = it }
            }
    }
}
