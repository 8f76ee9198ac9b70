package ch.syritra.plus.tour.list

import ch.syritra.shared.database.MyFilter

/**
 * Actions sent from the tour list; FilterSelected carries the chosen filter.
 */
sealed interface TourListAction {
  object Reset : TourListAction
  data class FilterSelected(val filter: MyFilter) : TourListAction
  object Dismiss : TourListAction
}
