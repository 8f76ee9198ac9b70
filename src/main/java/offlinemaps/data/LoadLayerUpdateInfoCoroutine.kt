/*
 * Loads layer update information from the last-updates URL and converts each layer's entries into
 * dates with bounding rectangles, giving null on I/O failure.
 */
package offlinemaps.data

import io.ralmetra.offlinemap.offline.LayerUpdateInfo
import io.ralmetra.offlinemap.offline.LayerUpdateInfoEntry
import java.io.IOException
import java.util.Date

internal suspend fun loadLayerUpdateInfoCoroutine(repository: OfflineDataRepository): ArrayList<LayerUpdateInfo>? =
    try {
        val url = repository.environmentManager.layerLastUpdatesUrl()
        val layerUpdates = repository.offlineDataService.loadLayerUpdates(url)
        ArrayList(layerUpdates.map { update ->
            LayerUpdateInfo(
                update.layerId,
                update.outdated,
                ArrayList(update.entries.map {
                    // java.util.Date reads the lastUpdate value as milliseconds since the epoch.
                    LayerUpdateInfoEntry(
                        Date(it.lastUpdate.toLong()),
                        it.boundingBox.toRectCoord()
                    )
                }),
            )
        })
    } catch (e: IOException) {
        // Only IOException becomes null; Retrofit's HttpException is not an IOException and
        // propagates.
        null
    }
