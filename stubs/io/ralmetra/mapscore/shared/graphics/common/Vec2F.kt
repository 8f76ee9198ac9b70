// Stand-in for the map SDK (mapscore): a screen position in pixels.
package io.ralmetra.mapscore.shared.graphics.common

data class Vec2F(val x: Float, val y: Float)
