/*
 * Asks the manager for tile download info covering the given rectangle, layers and URL infos,
 * passing null as the fourth argument.
 */
package offlinemaps.data

import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import io.ralmetra.offlinemap.offline.DownloadLayerInfo
import io.ralmetra.offlinemap.offline.DownloadUrlsInfo
import io.ralmetra.offlinemap.offline.OfflineManagerInterface

fun OfflineManagerInterface.rectangleDownloadInfo(
    rect: RectCoord,
    layers: ArrayList<DownloadLayerInfo>,
    urls: ArrayList<DownloadUrlsInfo>,
) = getTileDownloadInfoWithRectangle(rect, layers, urls, null)
