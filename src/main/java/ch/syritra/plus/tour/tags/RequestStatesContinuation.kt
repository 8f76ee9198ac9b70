/*
 * Bundles the create, update and delete request states into one TourFilterRequestStates, passing
 * each by name.
 */
package ch.syritra.plus.tour.tags

import network.RequestState
import tour.tags.TourFilterRequestStates

internal fun create(
    createRequestState: RequestState<Unit>,
    updateRequestState: RequestState<Unit>,
    deleteRequestState: RequestState<Unit>,
) = TourFilterRequestStates(
    createRequestState = createRequestState,
    updateRequestState = updateRequestState,
    deleteRequestState = deleteRequestState,
)
