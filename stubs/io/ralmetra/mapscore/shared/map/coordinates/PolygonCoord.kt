// Stand-in for the map SDK (mapscore): a polygon with holes.
package io.ralmetra.mapscore.shared.map.coordinates

data class PolygonCoord(
    val positions: ArrayList<Coord>,
    val holes: ArrayList<ArrayList<Coord>>
)
