// Stand-in for the map SDK (mapscore): the vector settings of a tiled layer configuration; the
// callers pass none, so it holds nothing.
package io.ralmetra.mapscore.shared.map.layers.tiled

class Tiled2dMapVectorSettings
