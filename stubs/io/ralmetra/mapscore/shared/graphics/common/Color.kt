// Stand-in for the map SDK (mapscore): a colour with components from 0 to 1.
package io.ralmetra.mapscore.shared.graphics.common

data class Color(val r: Float, val g: Float, val b: Float, val a: Float)
