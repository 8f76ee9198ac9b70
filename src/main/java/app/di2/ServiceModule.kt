package app.di2

import android.content.Context
import app.map.environment.UserDatabaseHolder
import app.tracker.TrackerDatabaseHolder

/**
 * Service-related providers for background work and tracking.
 */
internal object ServiceModule {

    /**
     * Provides the WorkManager instance.
     */
    fun provideWorkManager(context: Context): TrackerDatabaseHolder =
        TrackerDatabaseHolder.getInstance(context)

    /** Provides the shared Tracker instance. */
    fun provideTracker(context: Context): UserDatabaseHolder =
        UserDatabaseHolder.getInstance(context)
}
