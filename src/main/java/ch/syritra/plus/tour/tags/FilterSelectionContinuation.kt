/*
 * Turns filters into selection rows, marking the one whose identifier equals selectedWanderIndex,
 * and appends a null row that is selected when selectedWanderIndex is null.
 */
package ch.syritra.plus.tour.tags

import ch.syritra.shared.database.MyFilter
import tour.tags.TourFilterSelection

internal fun List<MyFilter>.filterSelection(selectedWanderIndex: Long?): List<TourFilterSelection> =
    this.map { wanderIndex ->
        TourFilterSelection(
            identifier = wanderIndex.identifier,
            name = wanderIndex.name,
            isSelected = wanderIndex.identifier == selectedWanderIndex
        )
    } + TourFilterSelection(identifier = null, name = null, isSelected = selectedWanderIndex == null)
