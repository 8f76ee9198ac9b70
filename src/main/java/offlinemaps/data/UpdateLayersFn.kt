package offlinemaps.data

import io.ralmetra.offlinemap.offline.DownloadLayerInfo
import io.ralmetra.offlinemap.offline.DownloadUrlsInfo
import io.ralmetra.offlinemap.offline.OfflineManagerInterface

/**
 * The ids set is passed as the offline set ids, and layerIdsToKeep as the supporting set ids.
 */
fun OfflineManagerInterface.updateLayers(
    layers: ArrayList<DownloadLayerInfo>,
    urls: ArrayList<DownloadUrlsInfo>,
    ids: HashSet<Long>,
    layerIdsToKeep: HashSet<Long>,
) = updateLayersOfOfflineSetWithIdInfo(
    layers,
    urls,
    ids,
    layerIdsToKeep
)
