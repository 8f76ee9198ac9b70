package app.di2

import android.content.Context
import android.content.res.AssetManager
import app.bottomsheet.Dispatchers
import app.map.environment.EnvironmentCache
import ch.syritra.shared.map.EnvironmentManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers as CoroutineDispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Application-level providers for the coroutine scope, dispatchers, asset access, environment
 * configuration and the metadata directory.
 */
internal object AppModule {
    /**
     * Application coroutine scope running on the IO dispatcher.
     */
    fun provideCoroutineScope(dispatchers: Dispatchers): CoroutineScope =
        CoroutineScope(SupervisorJob() + dispatchers.io)

    /**
     * AssetManager for accessing bundled application assets.
     */
    fun provideAssetManager(context: Context): AssetManager = context.assets

    /** Dispatchers for IO, computation and main-thread work. */
    fun provideDispatchers(): Dispatchers =
        Dispatchers(
            io = CoroutineDispatchers.IO,
            computation = CoroutineDispatchers.Default,
            main = CoroutineDispatchers.Main,
        )

    /** EnvironmentManager for managing app environment configuration; fails if none is available. */
    fun provideEnvironmentManager(context: Context): EnvironmentManager {
        // Throws IllegalArgumentException if the cache yields no manager, so misconfiguration
        // fails at startup.
        return requireNotNull(EnvironmentCache.getEnvironmentManager(context))
    }

    /** "metadata" directory inside the app's files directory, created if missing. */
    fun provideMetadataDirectory(context: Context): File {
        // Same path on every call; mkdirs is a no-op when the directory already exists.
        val directory = File(context.filesDir, "metadata")
        // The mkdirs result is ignored, so a failed creation is not detected here.
        directory.mkdirs()
        return directory
    }
}
