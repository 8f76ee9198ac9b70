package ch.syritra.plus.tour.tags

import map.MapController
import tour.tags.TourFilterSelection
import tour.tags.TourFilterViewState

/**
 * Argument order matters: the view state takes demo flag, map controller, then selections.
 */
internal fun create(filterSelections: List<TourFilterSelection>, isDemoMode: Boolean, resources: MapController) =
    TourFilterViewState(
        isDemoMode,
        resources,
        filterSelections
    )
