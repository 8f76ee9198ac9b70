// Stand-in for the map SDK (mapscore): converts between WGS84 (EPSG:4326), LV03 (EPSG:21781) and
// LV95 (EPSG:2056) with the app's own swisstopo formulas in SwissCoordinate (about 1 m accuracy).
package io.ralmetra.mapscore.shared.map.coordinates

import ch.syritra.shared.map.SwissCoordinate

open class CoordinateConversionHelperInterface {

    fun convert(to: Int, coordinate: Coord): Coord {
        if (coordinate.systemIdentifier == to) return coordinate
        val lv03 = toLv03(coordinate)
        return when (to) {
            LV03 -> lv03
            LV95 -> Coord(LV95, lv03.x + SwissCoordinate.LV95_EAST_OFFSET, lv03.y + SwissCoordinate.LV95_NORTH_OFFSET, lv03.z)
            WGS84 -> lv03ToWgs84(lv03)
            else -> throw IllegalArgumentException("unknown coordinate system $to")
        }
    }

    private fun toLv03(c: Coord): Coord = when (c.systemIdentifier) {
        LV03 -> c
        LV95 -> Coord(LV03, c.x - SwissCoordinate.LV95_EAST_OFFSET, c.y - SwissCoordinate.LV95_NORTH_OFFSET, c.z)
        WGS84 -> wgs84ToLv03(c)
        else -> throw IllegalArgumentException("unknown coordinate system ${c.systemIdentifier}")
    }

    private fun wgs84ToLv03(c: Coord): Coord =
        SwissCoordinate.lv03FromWgs84(c.y, c.x, c.z).let { Coord(LV03, it[0], it[1], it[2]) }

    private fun lv03ToWgs84(c: Coord): Coord =
        SwissCoordinate.wgs84FromLv03(c.x, c.y, c.z).let { Coord(WGS84, it[1], it[0], it[2]) }

    companion object {
        private const val LV03 = 21781
        private const val LV95 = 2056
        private const val WGS84 = 4326
        private val instance = CoordinateConversionHelperInterface()

        @JvmStatic
        fun independentInstance(): CoordinateConversionHelperInterface = instance
    }
}
