/*
 * Describes one Bergsport point of interest read from detail JSON, with LocalizedString texts,
 * optional ascent and descent times and altitudes, a photo list and Lv95Coord coordinates; the raw
 * type string is kept and also mapped to a BergsportPoiType.
 */
package ch.syritra.metadata.models.details

import ch.syritra.metadata.models.LocalizedString
import ch.syritra.metadata.models.Lv95Coord
import ch.syritra.metadata.models.SacPhoto
import ch.syritra.shared.database.BergsportPoiType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Non-null properties must appear in the JSON, while nullable ones may be absent or null; type is
 * null when the raw string is missing or matches no constant.
 */
@JsonClass(generateAdapter = true)
data class BergsportPoiDetail(
    val id: Int,
    @Json(name = "type") val internalSacTourType: String?,
    val title: LocalizedString,
    val poiTitle: LocalizedString,

    val abstractText: LocalizedString,

    val difficulty: String?,

    val heightClimbingWall: String?,

    val ascentTimeMin: Int?,
    val ascentTimeMax: Int?,

    val ascentAltitude: Int?,

    val descentTimeMin: Int?,
    val descentTimeMax: Int?,

    val descentAltitude: Int?,

    val photoGallery: List<SacPhoto>,

    val coordinates: Lv95Coord,

    val tourInfoUrl: LocalizedString,
) {
    // Matches the raw type string case-insensitively against the enum constant names
    val type: BergsportPoiType? = internalSacTourType?.let { tourType ->
        BergsportPoiType.values().firstOrNull { it.name == tourType.uppercase() }
    }
}
