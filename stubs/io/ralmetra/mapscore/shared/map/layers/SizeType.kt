// Stand-in for the map SDK (mapscore): whether a width is in screen pixels or map units.
package io.ralmetra.mapscore.shared.map.layers

enum class SizeType {
    SCREEN_PIXEL,
    MAP_UNIT,
}
