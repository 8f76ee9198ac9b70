package ch.syritra.plus.tour.tags

import androidx.compose.ui.text.input.TextFieldValue
import tour.tags.TourFilterSelection
import tour.tags.TourFilterViewState

/**
 * Argument order matters: the view state takes edit mode, filter name, then selections.
 */
internal fun create(filterSelections: List<TourFilterSelection>, isDemoMode: Boolean, resources: TextFieldValue) =
    TourFilterViewState(
        isDemoMode,
        resources,
        filterSelections
    )
