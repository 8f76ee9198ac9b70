package offlinemaps

import ch.syritra.metadata.models.Route

data class RouteInfo(
    val route: Route,
    val stages: ArrayList<Route>?
) {
    /**
     * Reports zero when the stage list is null.
     */
    fun getStageCount(): Int {
        return stages?.size ?: 0
    }
}
