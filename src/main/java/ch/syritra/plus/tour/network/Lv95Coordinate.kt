/*
 * Holds one LV95 point with an optional elevation for JSON, where the JSON key alt maps to
 * elevation. It converts both ways to SwissCoordinate, copying x, y and the elevation unchanged.
 */
package ch.syritra.plus.tour.network

import ch.syritra.shared.map.SwissCoordinate
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** A single LV95 coordinate as serialized in JSON (x / y / alt). */
@JsonClass(generateAdapter = true)
data class Lv95Coordinate(
  val x: Float,
  val y: Float,
  @Json(name = "alt") val elevation: Float?
) {
  fun toSwissCoordinate(): SwissCoordinate = SwissCoordinate(x = x, y = y, alt = elevation)

  companion object {
    fun fromSwissCoordinate(coord: SwissCoordinate): Lv95Coordinate =
      Lv95Coordinate(x = coord.x, y = coord.y, elevation = coord.alt)
  }
}
