// Stand-in for the map SDK (mapscore): a coordinate in the system that systemIdentifier names.
package io.ralmetra.mapscore.shared.map.coordinates

data class Coord(
    val systemIdentifier: Int,
    val x: Double,
    val y: Double,
    val z: Double
)
