/*
 * A date row whose date may be null; its id stays the same across edit mode and date changes.
 */
package tour.detail

data class TourDetailDateItem(val date: String?, val isInEditMode: Boolean) : TourDetailItem {
  override val kind: TourDetailItem.TourDetailType = TourDetailItem.TourDetailType.TOUR_DATE
  override val stableId: Long = kind.hashCode().toLong()
}
