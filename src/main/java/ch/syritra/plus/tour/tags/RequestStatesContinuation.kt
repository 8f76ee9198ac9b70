package ch.syritra.plus.tour.tags

import network.RequestState
import tour.tags.TourFilterRequestStates

/**
 * Bundles the three request states into one value so callers can observe them together.
 */
internal fun create(
    wanderIndexRequestState: RequestState<Unit>,
    saisonRequestState: RequestState<Unit>,
    positionRequestState: RequestState<Unit>,
) = TourFilterRequestStates(
    wanderIndexRequestState = wanderIndexRequestState,
    saisonRequestState = saisonRequestState,
    positionRequestState = positionRequestState,
)
