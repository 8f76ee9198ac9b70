package app.di2

import android.content.Context
import app.map.environment.Tracker
import app.tracker.a0_2

/**
 * Service-related providers for background work and tracking.
 */
internal object ServiceModule {

    /**
     * Provides the WorkManager instance.
     */
    fun provideWorkManager(context: Context): a0_2 =
        a0_2.b(context)

    /** Provides the shared Tracker instance. */
    fun provideTracker(context: Context): Tracker =
        Tracker.getInstance(context)
}
