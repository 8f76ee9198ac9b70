/*
 * Application start-up that loads the native library and initializes the map SDK, exception
 * logging, the file cache and analytics. It then observes the process lifecycle. On process
 * creation it deletes the local database file. The offline scheduler pauses while the app is in
 * the background and resumes when it returns. Each return to the foreground also launches a
 * metadata refresh.
 */
package ch.syritra

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.metadata.MetadataRepository
import app.bottomsheet.CrashlyticsExceptionLogger
import io.ralmetra.mapscore.shared.map.scheduling.SchedulerInterface
import io.ralmetra.mapscore.shared.utils.ExceptionLoggerInterface
import io.ralmetra.offlinemap.offline.OfflineMapSdk
import kotlinx.coroutines.launch
import app.di.BaseApplication
import analytics.Analytics
import app.loader.CachedFileLoader
import javax.inject.Provider
import q6.PreferencesSetup
import qe.NativeLibrary

class SyriTraApplication : BaseApplication() {
    /**
     * Read by the stop and start callbacks; being lateinit, it throws if those fire before it is
     * assigned.
     */
    lateinit var offlineScheduler: SchedulerInterface

    /**
     * Resolved through get() on each foreground start rather than when the application is created.
     */
    lateinit var metadataRepository: Provider<MetadataRepository>

    /**
     * Targets the syritra.sqlite file only; it runs from the lifecycle onCreate callback, so the
     * database does not carry over between process starts.
     */
    private fun deleteDatabase() {
        val db = getDatabasePath("syritra.sqlite")
        if (db.exists()) {
            db.delete()
        }
    }

    private fun setupPreferences() {
        PreferencesSetup.setup(this, false, {
            names { setOf("map", "PLUS_DIALOG", "PREFS_MAIN", "PREFS_METADATA", "PREFS_NAME_PLUS") }
        })
    }

    private fun setupProcessLifecycle() {
        val processOwner: LifecycleOwner = ProcessLifecycleOwner.get()
        processOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                super.onCreate(owner)
                deleteDatabase()
            }

            override fun onStop(owner: LifecycleOwner) {
                super.onStop(owner)
                offlineScheduler.pause()
            }

            override fun onStart(owner: LifecycleOwner) {
                super.onStart(owner)
                offlineScheduler.resume()
                // Runs in a coroutine on the process scope so that onStart returns without waiting
                // for the update.
                processOwner.lifecycleScope.launch {
                    metadataRepository.get().updateBaseData()
                }
            }
        })
    }

    override fun onCreate() {
        super.onCreate()
        // Loaded first, ahead of the native and offline map initializers that follow.
        System.loadLibrary("chmob_shared")

        NativeLibrary.init()
        OfflineMapSdk.initialize()
        ExceptionLoggerInterface.setLoggerDelegate(CrashlyticsExceptionLogger())

        CachedFileLoader.setCacheDir(this.cacheDir)
        // Caps the cache at 100 MiB: 100 × 1024 × 1024 = 104,857,600 bytes.
        CachedFileLoader.setMaxCacheSize(100L * 1024 * 1024)

        Analytics.init(this)

        // Lifecycle observers receive the events for states already reached when they are added,
        // so callbacks can run during this call.
        setupProcessLifecycle()
        setupPreferences()
    }

    companion object
}
