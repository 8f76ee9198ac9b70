/*
 * Builds the model's layer map for a route. Stored offline data filtered to the route is indexed
 * by external identifier. Each stage, or the whole route when there is one stage, gets a key of
 * route identifier and stored offline set id. That key maps to the stored layer types, or else to
 * the selected types plus the route's download layer type. The map is written to mutableLayerMap
 * and passed to setLayerMapOf as lists.
 */
package ch.syritra.plus.offlinemaps

import app.layers.OfflineMapHelper.filterByRoute
import app.layers.OfflineMapHelper.mobilityToDownloadLayerType
import ch.syritra.shared.map.LayerFactory
import offlinemaps.LayersInfo
import offlinemaps.RouteId
import offlinemaps.RouteInfo

internal class RouteStateLoader(
    private val routeInfo: RouteInfo,
    private val model: PlusOfflineMapsViewModel
) {
    internal suspend fun load() {
        val route = routeInfo.route
        // Returns without touching the model when the mobility type has no download layer type.
        val wantedLayerType = route.mobilityType.mobilityToDownloadLayerType() ?: return

        val stageCount = routeInfo.stageCount
        val result =
            model.offlineRepository.getOfflineData()?.let { it.filterByRoute(route) }
                ?.let { LayersInfo.create(it, stageCount) }
        // external identifier -> (offline set id, downloaded layer types); null when nothing is stored
        result?.offlineData
            ?.mapNotNull { data ->
                data.externalIdentifier?.let {
                    it to Pair(
                        data.offlineSetId, LayerFactory.downloadLayerTypeFromInfo(data.layers)
                            .toMutableSet()
                    )
                }
            }?.toMap().let {
                if (stageCount > 1) {
                    // Stages without a stageId are dropped, and if stages is null both
                    // mutableLayerMap and setLayerMapOf receive null.
                    routeInfo.stages?.mapNotNull { it.stageId }
                        ?.associate { stageId ->
                        val routeIdentifier = RouteId(
                            type = route.mobilityType,
                            routeId = route.routeId.toLong(),
                            stageId = stageId.toLong()
                        ).toIdentifier()
                        val data = it?.get(routeIdentifier)
                        // The offline set id is null for a stage with no stored data.
                        val offlineSetId = Pair(routeIdentifier, data?.first)
                        // toMutableSet makes a fresh set, so adding wantedLayerType never changes
                        // model.selectedLayerTypes.
                        val layers = data?.second ?: model.selectedLayerTypes.toMutableSet().apply {
                            add(wantedLayerType)
                        }
                        offlineSetId to layers
                    }.let {
                        model.mutableLayerMap.value = it
                        model.setLayerMapOf(it?.mapValues {
                            it.value.toList()
                        })
                    }

                } else {
                    // With a single stage the key uses the route's own stageId, which may be null.
                    val routeIdentifier = RouteId(
                        type = route.mobilityType, routeId = route.routeId.toLong(),
                        stageId = route.stageId?.toLong()
                    ).toIdentifier()
                    val data = it?.get(routeIdentifier)
                    val offlineSetId = Pair(routeIdentifier, data?.first)
                    val layers = data?.second ?: model.selectedLayerTypes.toMutableSet().apply {
                        add(wantedLayerType)
                    }
                    mapOf(
                        offlineSetId to layers
                    ).let {
                        model.mutableLayerMap.value = it
                        model.setLayerMapOf(it.mapValues {
                            it.value.toList()
                        })
                    }
                }
            }
    }
}
