// Stand-in for the map SDK (mapscore): the colour of a line, normal and highlighted.
package io.ralmetra.mapscore.shared.map.layers

import io.ralmetra.mapscore.shared.graphics.common.Color

data class ColorStateList(val normal: Color, val highlighted: Color)
