// Stand-in for the map SDK (mapscore): how a line ends.
package io.ralmetra.mapscore.shared.map.layers.line

enum class LineCapType {
    BUTT,
    ROUND,
    SQUARE,
}
