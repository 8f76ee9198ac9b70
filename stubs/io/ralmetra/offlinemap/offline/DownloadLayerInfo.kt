// Stand-in for the offline-map engine: a tiled layer to store, with its configuration.
package io.ralmetra.offlinemap.offline

import io.ralmetra.mapscore.shared.map.layers.tiled.Tiled2dMapLayerConfig

data class DownloadLayerInfo(val layerConfig: Tiled2dMapLayerConfig)
