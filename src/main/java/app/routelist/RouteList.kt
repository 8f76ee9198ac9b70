/*
 * Holds a mobility type's routes in five categories; totalCount sums all five list sizes,
 * favourites included, and the fragment compares section sizes against that sum.
 */
package app.routelist

import app.route.RouteWithIcon

data class RouteList(
    val favorites: List<RouteWithIcon> = emptyList(),
    val nationalRoutes: List<RouteWithIcon> = emptyList(),
    val regionalRoutes: List<RouteWithIcon> = emptyList(),
    val localRoutes: List<RouteWithIcon> = emptyList(),
    val accessibleRoutes: List<RouteWithIcon> = emptyList(),
) {

    fun totalCount(): Int =
        favorites.size + nationalRoutes.size + regionalRoutes.size + localRoutes.size + accessibleRoutes.size
}
