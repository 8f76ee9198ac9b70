/*
 * Immutable list screen state: a loading flag, the shown items and an optional error.
 */
package app.cylavia

import app.tourlist.TourListItem as CylaViaListItem

data class CylaViaListViewState(
    val isLoading: Boolean = false,
    val listItems: List<CylaViaListItem> = emptyList(),
    val loadingError: Exception? = null,
)
