/*
 * Groups the list of tiles to fetch with the layer configuration and target zoom.
 */
package io.ralmetra.offlinemap.offline

data class DownloadUrlsInfoTileset(
    val tiles: ArrayList<DownloadInfoTile>,
    val downloadUrlsInfo: DownloadUrlsInfo
)
