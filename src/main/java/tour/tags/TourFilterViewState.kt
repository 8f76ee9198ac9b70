/*
 * State drawn by the filter screen; isInEditMode also turns confirm into a save and turns on back
 * interception.
 */
package tour.tags

import androidx.compose.ui.text.input.TextFieldValue

data class TourFilterViewState(
    val isInEditMode: Boolean,
    val filterNameValue: TextFieldValue,
    val filters: List<TourFilterSelection>,
)
