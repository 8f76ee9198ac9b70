/*
 * Loads a route and its details in parallel and merges them into one elevation state. loadRoute
 * resets two private state flows to Loading, then starts two IO coroutines, one per flow. The
 * combined flow waits until both succeed, then picks the stage to show and builds a RouteElevation
 * from it and the details. It reports an error as soon as either side fails, and Loading
 * otherwise.
 */
package ch.syritra.detail.elevation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.syritra.metadata.models.RouteDetails
import ch.syritra.shared.database.RouteStageInfo
import dispatchers.DispatcherProvider
import elevation.RouteElevation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import app.metadata.MetadataRepository
import resource.Resource
import app.route.RouteWithIcon

class RouteElevationViewModel(private val metadataRepository: MetadataRepository, private val dispatchers: DispatcherProvider) : ViewModel() {
    private val routeState: MutableStateFlow<Resource<RouteWithIcon>> = MutableStateFlow(Resource.Loading)
    private val detailsState: MutableStateFlow<Resource<RouteDetails>> = MutableStateFlow(Resource.Loading)

    /**
     * Because of WhileSubscribed(5_000), the combination runs only while collected, and for 5
     * seconds after the last collector leaves; new collectors see Loading first.
     */
    val elevationViewState: StateFlow<Resource<RouteElevation>> =
        combine(routeState, detailsState) { routeResult, detailsResult ->
            when {
                detailsResult is Resource.Success && routeResult is Resource.Success -> {
                    val stageId = detailsResult.value.stageId
                    val route = routeResult.value.route
                    // A null stageId uses the whole route. Otherwise the stage with that id is
                    // looked up, e.g. stageId 3 with stage ids 1 and 2, or with no stages at all,
                    // yields null and thus an Error.
                    val stage = if (stageId == null) {
                        route
                    } else {
                        route.stages?.firstOrNull { it.id == stageId }
                    }
                    when (stage) {
                        null -> Resource.Error(IllegalStateException("Requested stage $stageId is not available in Route!"))
                        else -> Resource.Success(RouteElevation(stage, detailsResult.value))
                    }
                }

                // Details are checked before the route, so if both failed the details error is
                // reported; one error plus one Loading still reports the error.
                detailsResult is Resource.Error -> detailsResult
                routeResult is Resource.Error -> routeResult
                else -> Resource.Loading
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), Resource.Loading)

    /**
     * Exposes the raw route result alone, read-only, without waiting for the details.
     */
    val routeStateFlow: StateFlow<Resource<RouteWithIcon>> = routeState.asStateFlow()

    fun loadRoute(routeStageInfo: RouteStageInfo) {

        // Reset state to Loading at start
        routeState.value = Resource.Loading
        // Both are reset before the new loads start, so a result from a previous call is never
        // combined with one from the new call.
        detailsState.value = Resource.Loading

        // Route
        viewModelScope.launch(dispatchers.io) {
            val route = metadataRepository.findRoute(routeStageInfo.type, routeStageInfo.routeId)
            // A missing route becomes an Error naming both route and stage ids, which the
            // elevation state then reports.
            routeState.value = if (route == null) {
                Resource.Error(
                    IllegalStateException(
                        "Requested route ${routeStageInfo.routeId}/${routeStageInfo.stageId} " +
                            "has not been found!",
                    ),
                )
            } else {
                Resource.Success(route)
            }
        }

        // Details
        viewModelScope.launch(dispatchers.io) {
            Resource.fetch(detailsState) {
                metadataRepository.findRouteDetails(
                    routeStageInfo.type,
                    routeStageInfo.routeId,
                    routeStageInfo.stageId,
                )
            }
        }
    }
}
