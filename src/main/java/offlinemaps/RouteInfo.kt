/*
 * Holds a route with its optional stages; toIdentifier builds the RouteId string and throws if the
 * route has no mobility type.
 */
package offlinemaps

import ch.syritra.metadata.models.Route

data class RouteInfo(
    val route: Route,
    val stages: ArrayList<Route>?
) {
    val stageCount: Int get() {
        return stages?.size ?: 0
    }

    fun toIdentifier(): String = RouteId(route.mobilityType!!, route.routeId.toLong(), route.stageId?.toLong()).toIdentifier()
}
