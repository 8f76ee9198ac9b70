/*
 * Lazily creates one shared map config manager with double-checked locking: the volatile field is
 * read without a lock, then checked again inside it.
 */
package app.map.environment

import android.content.Context
import app.bottomsheet.loadMapBaseUrlConfig
import ch.syritra.shared.map.MapConfigManager

object MapConfigCache {

    @Volatile private var mapConfigManager: MapConfigManager? = null

    fun getMapConfigManager(context: Context): MapConfigManager =
        mapConfigManager ?: synchronized(this) {
            val config = loadMapBaseUrlConfig(context)
            val backendType = BackendProvider.getBackendType()
            // Throws if the map base URL config loads as null.
            mapConfigManager ?: MapConfigManager.create(config!!, backendType).also { mapConfigManager = it }
        }
}
