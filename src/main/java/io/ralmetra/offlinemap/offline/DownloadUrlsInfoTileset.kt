package io.ralmetra.offlinemap.offline

/**
 * Tiles to fetch paired with the layer config and zoom they belong to.
 */
internal data class DownloadUrlsInfoTileset(
    val tiles: ArrayList<DownloadInfoTile>,
    val downloadUrlsInfo: DownloadUrlsInfo
)
