/*
 * A POI row whose id is kind's hash plus index, so index 3 yields that hash plus 3.
 */
package tour.detail

import ch.syritra.shared.database.MyRoutePoi

data class TourDetailPoiItem(
  val index: Int,
  val color: String,
  val poi: MyRoutePoi
) : TourDetailItem {
  override val kind: TourDetailItem.TourDetailType = TourDetailItem.TourDetailType.TOUR_POI
  override val stableId: Long = kind.hashCode().toLong() + index
}
