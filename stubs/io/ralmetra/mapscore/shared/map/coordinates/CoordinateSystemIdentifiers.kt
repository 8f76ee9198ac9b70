// Stand-in for the map SDK (mapscore): the EPSG codes of the coordinate systems the app uses.
package io.ralmetra.mapscore.shared.map.coordinates

class CoordinateSystemIdentifiers {
    companion object {
        /** Swiss LV95. */
        @JvmStatic
        fun EPSG2056(): Int = 2056

        /** Swiss LV03. */
        @JvmStatic
        fun EPSG21781(): Int = 21781

        /** WGS84 longitude (x) and latitude (y) in degrees. */
        @JvmStatic
        fun EPSG4326(): Int = 4326
    }
}
