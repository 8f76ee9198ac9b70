/*
 * Identifies a route, optionally one stage, within a mobility type and writes it in the format
 * OfflineMapId.parse reads; a null stageId is written as -1.
 */
package offlinemaps

import ch.syritra.metadata.models.Route
import ch.syritra.shared.database.MobilityType
import io.ralmetra.offlinemap.offline.OfflineData

data class RouteId(
    val type: MobilityType,
    val routeId: Long,
    val stageId: Long?
) : OfflineMapId() {
    /**
     * Widens to the whole route (stageId null) when the route has no stages or every stage
     * identifier appears among the downloaded externalIdentifiers; otherwise it returns this id
     * unchanged.
     */
    fun removeDownloaded(route: Route, offlineData: List<OfflineData>): RouteId {
        val stages = route.stages
        if (stages != null) {
            val stageIds = stages.map {
                RouteId(it.mobilityType ?: type, it.routeId.toLong(), it.stageId?.toLong()).toIdentifier()
            }.toMutableSet()
            for (data in offlineData) {
                data.externalIdentifier?.let { stageIds -= it }
            }
            return if (stageIds.isEmpty()) {
                RouteId(type, routeId, null)
            } else {
                this
            }
        }
        return RouteId(type, routeId, null)
    }

    fun toIdentifier(): String {
        val typeStr = MobilityTypeNames.namesByType[type]
        return "MOBILITYTYPE_${typeStr}_ROUTEID_${this.routeId}_STAGEID_${stageId ?: -1}"
    }
}
