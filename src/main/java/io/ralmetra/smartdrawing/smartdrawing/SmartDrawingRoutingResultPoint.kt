package io.ralmetra.smartdrawing.smartdrawing

import io.ralmetra.mapscore.shared.map.coordinates.Coord

/**
 * Routing Result Point
 * -----> Identifier
 * -----> Geographic Coordinate
 * -----> Elevation
 */
data class SmartDrawingRoutingResultPoint (
    val identifier: Long,
    val coord: Coord,
    val elevation: Float
)
