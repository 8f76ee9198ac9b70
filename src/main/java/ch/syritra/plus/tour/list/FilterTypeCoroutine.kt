/*
 * Turns the chosen filter id into a list action: 0 gives Dismiss, an id matching a known filter
 * gives FilterSelected, and null or an unmatched id gives Reset.
 */
package ch.syritra.plus.tour.list

import ch.syritra.shared.database.MyFilter

internal class FilterTypeCoroutine : suspend (List<MyFilter>, Long?) -> TourListAction {

  override suspend fun invoke(
    filters: List<MyFilter>,
    id: Long?,
  ): TourListAction {
    val filter = id?.let { value ->
      filters.find { it.identifier == value }
    }
    return when {
      id?.takeIf { it == 0L } != null -> {
        TourListAction.Dismiss
      }
      filter != null -> {
        TourListAction.FilterSelected(filter)
      }
      else -> {
        TourListAction.Reset
      }
    }
  }
}
