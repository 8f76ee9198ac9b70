package tour.tags

import t1.m0_2

/**
 * isInEditMode decides both what confirm does and whether back presses reach the view model.
 */
data class TourFilterViewState(
    val isInEditMode: Boolean,
    val filterNameValue: m0_2,
    val filters: List<TourFilterSelection>,
)
