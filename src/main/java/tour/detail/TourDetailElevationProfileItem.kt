/*
 * An elevation-profile row that carries chart points, height range, totals, duration and an
 * optional scrubber position. equalsIgnoringScrubber copies other with this item's
 * scrubberProgress, so data-class equality then compares only the remaining fields. Scrubbers at
 * 0.2 and 0.5 over equal data give true, while two equal scrubbers give false.
 */
package tour.detail

import ch.syritra.shared.database.ActivityTime
import ch.syritra.shared.database.MyRouteTimeType
import ch.syritra.shared.database.ProfileCoordinate

data class TourDetailElevationProfileItem(
  val tourColor: Int,
  val tourSpeed: Double,
  val tourTimeType: MyRouteTimeType,
  val profile: List<ProfileCoordinate>,
  val minimumHeight: Float,
  val maximumHeight: Float,
  val totalAscent: Double,
  val totalDescent: Double,
  val totalDistanceInMeters: Double,
  val duration: ActivityTime,
  val scrubberProgress: Double?
) : TourDetailItem {
  override val kind: TourDetailItem.TourDetailType = TourDetailItem.TourDetailType.ELEVATION_PROFILE

  override val stableId: Long = kind.hashCode().toLong()

  // True when only scrubberProgress differs and every other property is equal
  fun equalsIgnoringScrubber(other: TourDetailElevationProfileItem): Boolean =
    scrubberProgress != other.scrubberProgress && this == other.copy(scrubberProgress = scrubberProgress)
}
