/*
 * A control-list row with optional up-to-date info and an upload flag; its id comes from kind
 * alone, so changes to the content keep the same id.
 */
package tour.detail

import io.ralmetra.offlinemap.offline.DataUpToDateInfo

data class TourDetailControlListItem(val dataUpToDateInfo: DataUpToDateInfo?, val isAlreadyUploaded: Boolean) : TourDetailItem {
  override val kind: TourDetailItem.TourDetailType = TourDetailItem.TourDetailType.TOUR_CONTROL_LIST
  override val stableId: Long = kind.hashCode().toLong()
}
