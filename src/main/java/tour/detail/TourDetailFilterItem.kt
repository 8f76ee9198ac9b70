/*
 * A filter row with an optional filter and an edit-mode flag; its id is derived from kind only.
 */
package tour.detail

import ch.syritra.shared.database.MyFilter

data class TourDetailFilterItem(val filter: MyFilter?, val isInEditMode: Boolean) : TourDetailItem {
  override val kind: TourDetailItem.TourDetailType = TourDetailItem.TourDetailType.TOUR_FILTER
  override val stableId: Long = kind.hashCode().toLong()
}
