// Stand-in for the map SDK (mapscore): a rectangle given by two corners.
package io.ralmetra.mapscore.shared.map.coordinates

data class RectCoord(
    val topLeft: Coord,
    val bottomRight: Coord
)
