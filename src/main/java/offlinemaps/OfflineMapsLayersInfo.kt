/*
 * Builds per-layer load counts for a download: every DownloadLayerType starts at zero of
 * numSubsets, and create adds one for each OfflineData entry whose layers include that type.
 */
package offlinemaps

import ch.syritra.shared.map.DownloadLayerType
import ch.syritra.shared.map.LayerFactory
import io.ralmetra.offlinemap.offline.OfflineData

data class LayersInfo(
    val layers: Map<DownloadLayerType, LayerStatus>,
    val offlineData: List<OfflineData>? = null,
    val numSets: Int = 1) {
    companion object LayersInfoFactory {
        const val MAX_SUBSETS = 8

        fun empty(numSubsets: Int): LayersInfo {
            val layers = DownloadLayerType.values().associateWith { LayerStatus(0, numSubsets) }.toMap()
            return LayersInfo(layers)
        }

        fun create(offlineData: List<OfflineData>?, numSubsets: Int): LayersInfo {
            val layers = DownloadLayerType.values().associateWith { LayerStatus(0, numSubsets) }.toMap()
            if (offlineData != null) {
                for (info in offlineData) {
                    for (type in LayerFactory.downloadLayerTypeFromInfo(info.layers).toList()) {
                        // Every DownloadLayerType is a key, so the lookup finds an entry; its
                        // LayerStatus is changed in place, so three entries listing a type give
                        // numLoaded 3.
                        layers[type]!!.numLoaded += 1
                    }
                }
            }
            return LayersInfo(layers, offlineData, numSubsets)
        }
    }
}
