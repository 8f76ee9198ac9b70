/*
 * Builds a box or route request for extra resource URLs from downloaded tilesets, sends it, and
 * maps the reply into timestamped URLs grouped by layer plus a total byte size. Failures return a
 * result with no collection and a status instead of throwing.
 */
package offlinemaps.data

import ch.syritra.plus.offlinemaps.data.model.OfflineResourcesRequest
import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import io.ralmetra.offlinemap.offline.AdditionalUrlsCollection
import io.ralmetra.offlinemap.offline.AdditionalUrlsLayer
import io.ralmetra.offlinemap.offline.AdditionalUrlsResult
import io.ralmetra.offlinemap.offline.DownloadUrlsInfoTileset
import io.ralmetra.offlinemap.offline.TilesetType
import io.ralmetra.offlinemap.offline.TimestampedUrl
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import retrofit2.HttpException

internal suspend fun getAdditionalUrlsCoroutine(
    tilesets: ArrayList<DownloadUrlsInfoTileset>,
    type: TilesetType,
    repository: OfflineDataRepository,
): AdditionalUrlsResult {
    // todo nur den ersten eintrag nutzen.
    val tiles = tilesets.first().tiles
    // Tiles come from the first tileset only, while layers come from every tileset; an empty list
    // throws here, outside the try, so it never becomes a status.
    val requestTiles = tiles.map { listOf(it.x.toInt(), it.y.toInt(), it.z.toInt()) }
    // Tilesets lacking a layer config or layer name add no layer.
    val requestLayers = tilesets.mapNotNull { it.downloadUrlsInfo.layerConfig?.layerName }

    val request = OfflineResourcesRequest(ArrayList(requestTiles), ArrayList(requestLayers))

    try {
        // RECTANGLE uses the box endpoint and PATH the route endpoint.
        val baseUrlsResponse = when (type) {
            TilesetType.RECTANGLE -> repository.offlineDataService.boxResources(request)
            TilesetType.PATH -> repository.offlineDataService.routeResources(request)
        }

        val additionalUrlLayers = ArrayList(
            baseUrlsResponse.resources.map { (layerId, resources) ->
                AdditionalUrlsLayer(layerId, ArrayList(resources.map { resource ->
                    TimestampedUrl(resource.url, resource.lastUpdated)
                }))
            }
        )

        val additionalUrlsCollection = AdditionalUrlsCollection(
            additionalUrlLayers,
            baseUrlsResponse.totalSizeInBytes
        )

        return AdditionalUrlsResult(additionalUrlsCollection, LoaderStatus.OK)
    } catch (e: Exception) {
        val status = when {
            // HTTP codes other than 400 and 404 end up as ERROR_OTHER.
            e is HttpException && e.code() == 400 -> LoaderStatus.ERROR_400
            e is HttpException && e.code() == 404 -> LoaderStatus.ERROR_404
            // This check must precede the IOException branch, since SocketTimeoutException is an
            // IOException and would otherwise be reported as a network error.
            e is TimeoutException || e is SocketTimeoutException -> LoaderStatus.ERROR_TIMEOUT
            e is IOException -> LoaderStatus.ERROR_NETWORK
            else -> LoaderStatus.ERROR_OTHER
        }
        return AdditionalUrlsResult(null, status)
    }
}
