/*
 * Groups RouteOverview lists by level (national, regional, local and accessible) with a flag for
 * how local routes are shown.
 */
package ch.syritra.shared.database

import java.io.Serializable
import java.util.ArrayList

data class LandOverview(
        val nationalRoutes: ArrayList<RouteOverview>,
        val regionalRoutes: ArrayList<RouteOverview>,
        val localRoutes: ArrayList<RouteOverview>,
        val accessibleRoutes: ArrayList<RouteOverview>,
        val showLocalRoutesAsList: Boolean
):Serializable{
}
