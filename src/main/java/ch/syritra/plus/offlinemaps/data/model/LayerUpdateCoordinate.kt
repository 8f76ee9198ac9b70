/*
 * Carries a point as east, north and an optional elevation; toCoord builds an EPSG2056 Coord and
 * puts 0.0 where the elevation is null.
 */
package ch.syritra.plus.offlinemaps.data.model

import com.squareup.moshi.JsonClass
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers

@JsonClass(generateAdapter = true)
data class LayerUpdateCoordinate(
    val east: Double,
    val north: Double,
    val elevation: Double?
) {
    fun toCoord(): Coord =
        Coord(CoordinateSystemIdentifiers.EPSG2056(), east, north, elevation ?: 0.0)
}
