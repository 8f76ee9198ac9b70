/*
 * Starts downloads for the first fnCount offline sets. Index i of names, layerTypes, ids and paths
 * describes one set, so each list needs at least fnCount entries. A set with a null id is
 * downloaded along its paths, followed by any additional URLs. A set with an id has its layers
 * updated instead. Open download tasks resume only when every collected status is OK; otherwise
 * the failing sets get error states in the repository.
 */
package offlinemaps.data

import ch.syritra.shared.map.DownloadLayerType
import ch.syritra.shared.map.LayerFactory
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import io.ralmetra.offlinemap.offline.OfflineManagerInterface
import kotlinx.coroutines.flow.update

suspend fun OfflineManagerInterface.downloadAlongPaths(
    names: List<String>,
    fnCount: Int,
    repo: OfflineDataRepository,
    layerTypes: List<HashSet<DownloadLayerType>>,
    ids: List<Long?>,
    paths: ArrayList<ArrayList<ArrayList<Coord>>>,
) {
    // Every name starts as OK, so names at index fnCount or beyond never block the resume.
    // Repeated names share one key, and the last status written for that name wins.
    val names2status = names.associateWith { LoaderStatus.OK }.toMutableMap()
    for (i in 0 until fnCount) {
        val layerInfos = LayerFactory.getDownloadInfoForLayerTypes(repo.mapConfigManager, layerTypes[i])
        val urlInfos = LayerFactory.getDownloadUrlsInfosForLayerTypes(repo.mapConfigManager, layerTypes[i])
        val additionalUrls = LayerFactory.getAdditionalDownloadUrlsForLayerTypes(layerTypes[i])
        val name = names[i]
        val id = ids[i]
        names2status[name] =
            if (id == null) {
                val loaderStatus =
                    downloadAlongPaths(
                        paths[i],
                        layerInfos,
                        urlInfos,
                        ByteArray(0),
                        names[i]
                    ).status
                if (additionalUrls.isNotEmpty()) {
                    download(additionalUrls, arrayListOf(), name)
                }
                loaderStatus
            } else {
                updateLayersOfOfflineSetWithId(
                    layerInfos,
                    urlInfos,
                    additionalUrls,
                    id
                )
            }
    }
    val allOK = names2status.all { it.value == LoaderStatus.OK }
    if (allOK) {
        resumeOpenDownloadTasks()
    } else {
        // Record a failed state carrying the loader status for every set that did not start
        repo.downloadStates.update {
            // Copying leaves the old map intact, while putAll replaces any earlier state stored
            // under those names.
            it.toMutableMap().apply {
                putAll(
                    names2status.filter { e -> e.value != LoaderStatus.OK }
                        .mapValues { e -> DownloadStatus.Error(false, e.value, 0L, 0L, 0L, null, null) })
            }
        }
    }
}
