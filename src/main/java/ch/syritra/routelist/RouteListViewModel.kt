/*
 * Loads the routes for one mobility type, matches the user's stored favorites against them on the
 * io dispatcher, and groups all routes by category. The result is published as one RouteList
 * snapshot through a read-only StateFlow. Until a load finishes, observers see the default
 * RouteList().
 */
package ch.syritra.routelist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bottomsheet.Dispatchers
import app.map.environment.UserDatabaseHolder
import app.metadata.MetadataRepository
import app.routelist.RouteList
import category.Category
import app.route.RouteWithIcon
import ch.syritra.shared.database.MobilityType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RouteListViewModel(
    private val userManager: UserDatabaseHolder,
    private val metadataRepository: MetadataRepository,
    private val dispatchers: Dispatchers,
) : ViewModel() {

    private val mutableState = MutableStateFlow(RouteList())
    val state: StateFlow<RouteList> = mutableState.asStateFlow()

    // Resolves the stored favorites to the loaded routes; a favorite with a stage id
    // resolves to that stage only and is dropped if the stage is not found.
    private suspend fun getFavoriteRoutes(mobilityType: MobilityType, routes: List<RouteWithIcon>): List<RouteWithIcon> {
        return withContext(dispatchers.io) {
            val favoriteLocations = userManager.userDatabase.favorites(mobilityType)
            // mapNotNull keeps the favorites' stored order and drops any favorite whose route id
            // matches no loaded route; a favorite stored twice appears twice.
            favoriteLocations.mapNotNull { favorite ->
                routes
                    .firstOrNull { route ->
                        favorite.routeId == route.route.routeId
                    }?.let { route ->
                        val stageId = favorite.stageId
                        if (stageId == null) {
                            route
                        } else {
                            // A route whose stages are null drops a stage favorite, just as a
                            // missing stage does.
                            route.route.stages
                                ?.firstOrNull {
                                    stageId == it.stageId
                                }
                                ?.let { stage ->
                                    RouteWithIcon(stage, route.icon)
                                }
                        }
                    }
            }
        }
    }

    fun loadRoutesForMobilityType(mobilityType: MobilityType) {
        // Each call starts its own coroutine and does not cancel earlier ones, so with overlapping
        // calls the last one to finish sets the state.
        viewModelScope.launch {
            val routes = metadataRepository.getRoutes(mobilityType)
            val favoriteRoutes = getFavoriteRoutes(mobilityType, routes)
            // Favorites are not removed before grouping, so they also appear in their category
            // list. A category with no routes yields an empty list, and categories other than
            // these four are grouped but left out of the RouteList.
            val groups = routes.groupBy { it.route.category }
            mutableState.value = RouteList(
                favoriteRoutes,
                groups.getOrDefault(key = Category.NATIONAL, defaultValue = emptyList()),
                groups.getOrDefault(key = Category.REGIONAL, defaultValue = emptyList()),
                groups.getOrDefault(key = Category.LOCAL, defaultValue = emptyList()),
                groups.getOrDefault(key = Category.HANDICAP, defaultValue = emptyList()),
            )
        }
    }
}
