/*
 * A control-buttons row whose id depends only on kind, never on isDeleting.
 */
package tour.detail

data class TourDetailControlButtonsItem(val isDeleting: Boolean) : TourDetailItem {
  override val kind: TourDetailItem.TourDetailType = TourDetailItem.TourDetailType.TOUR_CONTROL_BUTTONS
  override val stableId: Long = kind.hashCode().toLong()
}
