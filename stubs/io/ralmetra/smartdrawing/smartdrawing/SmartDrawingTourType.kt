// Stand-in for the smart-drawing engine: the kind of tour a drawing is routed for.
package io.ralmetra.smartdrawing.smartdrawing

enum class SmartDrawingTourType {
    HIKING,
    BICYCLE,
    WINTER_HIKING,
    SNOWSHOE_TREKKING,
    DIRECT,
}
