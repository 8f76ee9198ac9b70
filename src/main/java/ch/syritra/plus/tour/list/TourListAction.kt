package ch.syritra.plus.tour.list

import ch.syritra.shared.database.MyFilter

/**
 * Actions sent from the tour list; Filter carries the chosen filter.
 */
sealed interface TourListAction {
  object Reset : TourListAction
  data class Filter(val filter: MyFilter) : TourListAction
  object Dismiss : TourListAction
}
