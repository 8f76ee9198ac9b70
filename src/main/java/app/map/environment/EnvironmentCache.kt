/*
 * Lazily builds and caches the environment manager and its environment holder from the loaded
 * environment config. Building a manager also sets the holder, so asking for the holder first
 * creates a manager without caching it. A later manager request then builds another one and
 * replaces the holder.
 */
package app.map.environment

import android.content.Context
import app.bottomsheet.loadEnvironmentConfig
import ch.syritra.R
import ch.syritra.shared.map.EnvironmentManager

object EnvironmentCache {

    private var environmentManager: EnvironmentManager? = null
    private var environmentHolder: EnvironmentHolder? = null

    private fun createEnvironmentManager(context: Context): EnvironmentManager {
        // Throws IllegalStateException when no environment config loads, before the holder is
        // assigned, so neither cached value is set.
        val environment = loadEnvironmentConfig(context) ?: throw IllegalStateException("Environment config not found")
        environmentHolder = EnvironmentHolder.get(environment)
        return EnvironmentManager.environment(
            environment,
            true,
            context.getString(R.string.language_parameter),
            BackendProvider.getBackendType(),
        )
    }

    @JvmStatic
    fun getEnvironmentHolder(context: Context): EnvironmentHolder =
        environmentHolder ?: run {
            createEnvironmentManager(context)
            // The assertion relies on createEnvironmentManager having just assigned the holder.
            environmentHolder!!
        }

    @JvmStatic
    fun getEnvironmentManager(context: Context) =
        environmentManager ?: createEnvironmentManager(context).also { environmentManager = it }
}
