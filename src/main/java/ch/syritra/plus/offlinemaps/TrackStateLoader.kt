/*
 * Builds the model's layer map for a recorded track, keyed by the track identifier paired with an
 * offline set id. Stored data filtered to the track is wrapped into LayersInfo, sized by the
 * track's coordinate-part count. Multi-part tracks take the stored layer types per offline set,
 * while single-part tracks take only complete layers. Selected layer types are used only when
 * nothing is stored. The map goes to mutableLayerMap and, as lists, to setLayerMapOf.
 */
package ch.syritra.plus.offlinemaps

import app.layers.OfflineMapHelper.countTrackCoordinates
import app.layers.OfflineMapHelper.filterByTrackId
import ch.syritra.shared.database.RecordedTrackDetail
import ch.syritra.shared.map.DownloadLayerType
import ch.syritra.shared.map.LayerFactory
import offlinemaps.LayersInfo
import offlinemaps.TrackId

internal class TrackStateLoader(
    private val detail: RecordedTrackDetail,
    private val model: PlusOfflineMapsViewModel
) {
    internal suspend fun load() {
        val nrOfParts = detail.countTrackCoordinates()

        val result =
            model.offlineRepository.getOfflineData()
                ?.let { it.filterByTrackId(detail.identifier) }
                ?.let { LayersInfo.create(it, nrOfParts) }
        // Counts as empty when there is no stored data at all, not only when the filtered list is
        // empty.
        val isEmpty = result?.offlineData?.isEmpty() ?: true
        // The empty LayersInfo lets the single-part branch read layers when nothing is stored.
        val layersInfo = result ?: LayersInfo.empty(nrOfParts)

        val identifier = TrackId(detail.identifier).toIdentifier()
        if (nrOfParts > 1) {
            (result
                ?.offlineData
                ?.mapNotNull { data ->
                    data.externalIdentifier?.let {
                        Pair(
                            data.offlineSetId,
                            LayerFactory.downloadLayerTypeFromInfo(data.layers).toMutableSet()
                        )
                    }
                }
                ?.associate { pair -> Pair<String, Long?>(first = identifier, second = pair.first) to pair.second }
                ?.takeIf { it.isNotEmpty() } ?: mapOf(
                Pair<String, Long?>(first = identifier, second = null) to (if (isEmpty) {
                    model.selectedLayerTypes.toMutableSet()
                } else {
                    mutableSetOf<DownloadLayerType>()
                })
            )).let {
                model.mutableLayerMap.value = it
                model.setLayerMapOf(it.mapValues {
                    it.value.toList()
                })
            }
        } else {
            // Only the first stored entry's offline set id goes into the key.
            val offlineSetId = result?.offlineData?.firstOrNull()?.offlineSetId
            mapOf(
                Pair(first = identifier, second = offlineSetId) to layersInfo.layers
                    .filterValues { it.isComplete }.keys.toMutableSet().apply {
                        if (isEmpty) addAll(model.selectedLayerTypes)
                    }
            ).let {
                model.mutableLayerMap.value = it
                model.setLayerMapOf(it.mapValues {
                    it.value.toList()
                })
            }
        }
    }
}
