package offlinemaps.data

import io.ralmetra.offlinemap.offline.DownloadLayerInfo
import io.ralmetra.offlinemap.offline.DownloadUrlsInfo
import io.ralmetra.offlinemap.offline.OfflineManagerInterface

/**
 * The ids set is passed as layersToKeep, and layerIdsToKeep as layersAndTerrainToKeep; the names
 * do not line up.
 */
fun OfflineManagerInterface.updateLayers(
    layers: ArrayList<DownloadLayerInfo>,
    urls: ArrayList<DownloadUrlsInfo>,
    ids: HashSet<Long>,
    layerIdsToKeep: HashSet<Long>,
) = updateLayersOfOfflineSetWithIdInfo(
    updateLayerInfos = layers,
    urlInfos = urls,
    layersToKeep = ids,
    layersAndTerrainToKeep = layerIdsToKeep
)
