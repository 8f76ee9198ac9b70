/*
 * Records the name of a downloaded layer with its minimum and maximum zoom levels.
 */
package io.ralmetra.offlinemap.offline

data class DownloadedLayerInfo(
    val layerName: String,
    val minZoom: Long,
    val maxZoom: Long
)
