// Stand-in for the map SDK (mapscore): a pair of doubles.
package io.ralmetra.mapscore.shared.graphics.common

data class Vec2D(val x: Double, val y: Double)
