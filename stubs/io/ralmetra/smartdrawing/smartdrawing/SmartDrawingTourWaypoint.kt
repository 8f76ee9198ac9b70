// Stand-in for the smart-drawing engine: a waypoint of a drawn tour.
package io.ralmetra.smartdrawing.smartdrawing

import io.ralmetra.mapscore.shared.map.coordinates.Coord

data class SmartDrawingTourWaypoint(
    val identifier: Long,
    val coord: Coord,
    val title: String?
)
