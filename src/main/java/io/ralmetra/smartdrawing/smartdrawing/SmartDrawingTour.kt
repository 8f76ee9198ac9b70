package io.ralmetra.smartdrawing.smartdrawing

/**
 * SmartDrawingTour
 * -----> Identifier
 * -----> Title
 * -----> Distance
 * -----> Duration
 * -----> Speed
 * -----> Tour Type
 * -----> Elevation Profile values
 * -----> Waypoints
 * -----> Route
 */
data class SmartDrawingTour (
    val identifier: Long,
    val title: String,
val distance: Double,
val duration: Double,
val speed: Double,
val type: SmartDrawingTourType,
val elevationProfileValues: HashMap<Float, Float>,
val waypoints: ArrayList<SmartDrawingTourWaypoint>,
val route: ArrayList<SmartDrawingRoutingResultPoint>
)
