// Stand-in for the smart-drawing engine: the kind of tour a drawing is routed for.
package io.ralmetra.smartdrawing.smartdrawing

enum class SmartDrawingTourType {
    HIKE,
    BICYCLE,
    WINTER_HIKE,
    SNOWSHOE,
    RECORDED_TRACK,
}
