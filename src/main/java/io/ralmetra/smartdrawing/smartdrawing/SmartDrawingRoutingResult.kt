package io.ralmetra.smartdrawing.smartdrawing

/**
 * Routing Result
 * -----> Route
 * -----> Total Route Length
 * -----> If start or end point did snap
 */
data class SmartDrawingRoutingResult (
    val points: ArrayList<SmartDrawingRoutingResultPoint>,
val distance: Float,
val didSnap: Boolean
)
