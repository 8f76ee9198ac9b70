/*
 * Network form of a profile point, an LV95 coordinate with height and percentage, which Moshi
 * generates a JSON adapter for.
 */
package ch.syritra.plus.tour.network

import ch.syritra.shared.database.ProfileCoordinate
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TourProfileCoordinate(
    // In LV95 format
    val coordinate: Lv95Coordinate,
    val height: Float,
    val percentage: Float
) {
    fun toProfileCoordinate() = ProfileCoordinate(coordinate.toSwissCoordinate(), height, percentage)

    companion object {
        // Builds the network form from a database point, turning its Swiss coordinate into LV95.
        fun fromProfileCoordinate(coord: ProfileCoordinate) = TourProfileCoordinate(
            Lv95Coordinate.fromSwissCoordinate(coord.coordinate),
            coord.height, coord.percentage)
    }
}
