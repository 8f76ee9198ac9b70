/*
 * A single shared loading-indicator row whose id comes from its kind alone.
 */
package tour.detail

object LoadingIndicatorItem : TourDetailItem {
  override val kind: TourDetailItem.TourDetailType = TourDetailItem.TourDetailType.LOADING_INDICATOR
  override val stableId: Long = kind.hashCode().toLong()
}
