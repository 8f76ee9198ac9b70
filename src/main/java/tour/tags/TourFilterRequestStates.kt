/*
 * Holds the create, update and delete request outcomes; each starts as success, so nothing begins
 * pending or failed.
 */
package tour.tags

import network.RequestState

data class TourFilterRequestStates(
    val createRequestState: RequestState<Unit> = RequestState.SuccessState(Unit),
    val updateRequestState: RequestState<Unit> = RequestState.SuccessState(Unit),
    val deleteRequestState: RequestState<Unit> = RequestState.SuccessState(Unit),
)
