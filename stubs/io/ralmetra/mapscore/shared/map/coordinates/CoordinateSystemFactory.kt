// Stand-in for the map SDK (mapscore): the coordinate systems a map can be set up in.
package io.ralmetra.mapscore.shared.map.coordinates

class CoordinateSystemFactory {
    companion object {
        /** LV95 over the extent of Switzerland. */
        @JvmStatic
        fun getEpsg2056System(): MapCoordinateSystem {
            val id = CoordinateSystemIdentifiers.EPSG2056()
            return MapCoordinateSystem(id, RectCoord(Coord(id, 2420000.0, 1350000.0, 0.0), Coord(id, 2900000.0, 1030000.0, 0.0)))
        }
    }
}
