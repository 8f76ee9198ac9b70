/*
 * Pairs an optional tiled layer configuration with the zoom level the tileset download targets.
 */
package io.ralmetra.offlinemap.offline

import io.ralmetra.mapscore.shared.map.layers.tiled.Tiled2dMapLayerConfig

data class DownloadUrlsInfo(
    val layerConfig: Tiled2dMapLayerConfig?,
    val targetTilesetZoom: Long
)
