// Stand-in for the map SDK (mapscore): the setup of a map.
package io.ralmetra.mapscore.shared.map

import io.ralmetra.mapscore.shared.map.coordinates.MapCoordinateSystem

data class MapConfig(val mapCoordinateSystem: MapCoordinateSystem)
