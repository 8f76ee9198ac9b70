// Stand-in for the offline-map engine: a tile of the LV95 tile grid.
package io.ralmetra.offlinemap.offline

data class DownloadInfoTile(
    val x: Long,
    val y: Long,
    val z: Long
)
