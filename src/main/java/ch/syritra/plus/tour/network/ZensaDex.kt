/*
 * Holds one tour point of interest and converts it to and from MyRoutePoi, changing only the
 * coordinate representation through fromSwissCoordinate and toSwissCoordinate. Equality, hashing
 * and the text form are written by hand over all five properties, so two instances with the same
 * values are equal and hash alike.
 */
package ch.syritra.plus.tour.network

import ch.syritra.shared.database.MyRoutePoi
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public class ZensaDex(
    val id: Long,
    val title: String,
    val coordinate: Lv95Coordinate,
    val descriptionText: String?,
    val photoUrl: String?,
) {
    /**
     * Compares all five properties in turn; a nullable descriptionText or photoUrl matches when
     * both sides are null.
     */
    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ZensaDex) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (coordinate != other.coordinate) return false
        if (descriptionText != other.descriptionText) return false
        if (photoUrl != other.photoUrl) return false

        return true
    }

    /**
     * Folds the property hashes together with multiplier 31 and counts a null descriptionText or
     * photoUrl as 0, so instances that are equal under equals get the same hash.
     */
    public override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + coordinate.hashCode()
        result = 31 * result + (descriptionText?.hashCode() ?: 0)
        result = 31 * result + (photoUrl?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String = "ZensaDex(id=$id, title=$title, coordinate=$coordinate, " +
            "descriptionText=$descriptionText, photoUrl=$photoUrl)"

    public companion object {
        /**
         * Copies id, title, descriptionText and photoUrl unchanged and converts only the
         * coordinate.
         */
        internal fun fromMyRoutePoi(poi: MyRoutePoi): ZensaDex = ZensaDex(
            id = poi.id,
            title = poi.title,
            coordinate = Lv95Coordinate.fromSwissCoordinate(poi.coordinate),
            descriptionText = poi.descriptionText,
            photoUrl = poi.photoUrl,
        )
    }

    /**
     * Inverse of fromMyRoutePoi: the same four values are copied and the coordinate is converted
     * back.
     */
    internal fun toMyRoutePoi(): MyRoutePoi = MyRoutePoi(
        id = id,
        title = title,
        coordinate = coordinate.toSwissCoordinate(),
        descriptionText = descriptionText,
        photoUrl = photoUrl,
    )
}
