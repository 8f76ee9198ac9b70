/*
 * Pairs the min and max coordinates of an area; toRectCoord converts both to Coords and builds a
 * RectCoord from them.
 */
package ch.syritra.plus.offlinemaps.data.model

import com.squareup.moshi.JsonClass
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord

@JsonClass(generateAdapter = true)
data class LayerUpdateEntryBoundingBox(
    val min: LayerUpdateCoordinate,
    val max: LayerUpdateCoordinate
) {
    fun toRectCoord() = RectCoord(min.toCoord(), max.toCoord())
}
