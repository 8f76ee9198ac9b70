package tour

import ch.syritra.shared.database.MyRouteTimeType

/**
 * Data class equality compares all four settings together.
 */
data class TourSettings(
  val color: TourColor,
  val opacity: Float,
  val timeType: MyRouteTimeType,
  val bikeSpeed: Float,
) {
  /** The drawing's category is its colour. */
  val category: TourColor get() = color
  val speed: Float get() = bikeSpeed
}
