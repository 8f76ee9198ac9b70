/*
 * Asks the manager for tile download info covering the given paths, layers and URL infos, passing
 * null as the fourth argument.
 */
package offlinemaps.data

import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.offlinemap.offline.DownloadLayerInfo
import io.ralmetra.offlinemap.offline.DownloadUrlsInfo
import io.ralmetra.offlinemap.offline.OfflineManagerInterface

fun OfflineManagerInterface.pathsDownloadInfo(
    paths: ArrayList<ArrayList<Coord>>,
    layers: ArrayList<DownloadLayerInfo>,
    urls: ArrayList<DownloadUrlsInfo>,
) = getTileDownloadInfoWithPaths(paths, layers, urls, null)
