/*
 * Converts a serializable elevation profile point into the database's ProfileCoordinate, carrying
 * height and percentage over unchanged.
 */
package ch.syritra.metadata.models

import ch.syritra.plus.tour.network.Lv95Coordinate
import ch.syritra.shared.database.ProfileCoordinate
import ch.syritra.shared.map.SwissCoordinate
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ElevationProfilePoint(val coordinate: Lv95Coordinate, val height: Float, val percentage: Float) {
    /**
     * The Lv95 x, y and elevation become the SwissCoordinate's x, y and alt, and each call builds
     * a new object.
     */
    fun toProfileCoordinate(): ProfileCoordinate = ProfileCoordinate(
        coordinate = SwissCoordinate(
            x = coordinate.x,
            y = coordinate.y,
            alt = coordinate.elevation,
        ),
        height = height,
        percentage = percentage,
    )
}
