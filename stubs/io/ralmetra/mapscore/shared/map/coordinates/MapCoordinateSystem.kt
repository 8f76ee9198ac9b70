// Stand-in for the map SDK (mapscore): the coordinate system a map is set up in, with its bounds.
package io.ralmetra.mapscore.shared.map.coordinates

data class MapCoordinateSystem(
    val identifier: Int,
    val bounds: RectCoord
)
