/*
 * Converts a Swiss coordinate into a map Coord, by default in the EPSG:21781 system.
 */
package ch.syritra.extensions

import ch.syritra.shared.map.SwissCoordinate
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers

public fun SwissCoordinate.toCoord(coordinateSystem: Int = CoordinateSystemIdentifiers.EPSG21781()): Coord {
    // x and y become doubles, and 0.0 is passed as the last component.
    return Coord(coordinateSystem, x.toDouble(), y.toDouble(), 0.0)
}
