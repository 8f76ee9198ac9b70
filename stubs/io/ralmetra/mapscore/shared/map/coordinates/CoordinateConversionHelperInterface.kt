// Stand-in for the map SDK (mapscore): converts between WGS84 (EPSG:4326), LV03 (EPSG:21781) and
// LV95 (EPSG:2056) with swisstopo's approximate formulas (about 1 m accuracy).
package io.ralmetra.mapscore.shared.map.coordinates

open class CoordinateConversionHelperInterface {

    fun convert(to: Int, coordinate: Coord): Coord {
        if (coordinate.systemIdentifier == to) return coordinate
        val lv03 = toLv03(coordinate)
        return when (to) {
            LV03 -> lv03
            LV95 -> Coord(LV95, lv03.x + 2000000.0, lv03.y + 1000000.0, lv03.z)
            WGS84 -> lv03ToWgs84(lv03)
            else -> throw IllegalArgumentException("unknown coordinate system $to")
        }
    }

    private fun toLv03(c: Coord): Coord = when (c.systemIdentifier) {
        LV03 -> c
        LV95 -> Coord(LV03, c.x - 2000000.0, c.y - 1000000.0, c.z)
        WGS84 -> wgs84ToLv03(c)
        else -> throw IllegalArgumentException("unknown coordinate system ${c.systemIdentifier}")
    }

    private fun wgs84ToLv03(c: Coord): Coord {
        val phi = (c.y * 3600 - 169028.66) / 10000
        val lambda = (c.x * 3600 - 26782.5) / 10000
        val e = 600072.37 + 211455.93 * lambda - 10938.51 * lambda * phi - 0.36 * lambda * phi * phi -
            44.54 * lambda * lambda * lambda
        val n = 200147.07 + 308807.95 * phi + 3745.25 * lambda * lambda + 76.63 * phi * phi -
            194.56 * lambda * lambda * phi + 119.79 * phi * phi * phi
        val h = c.z - 49.55 + 2.73 * lambda + 6.94 * phi
        return Coord(LV03, e, n, h)
    }

    private fun lv03ToWgs84(c: Coord): Coord {
        val y = (c.x - 600000) / 1000000
        val x = (c.y - 200000) / 1000000
        val lambda = 2.6779094 + 4.728982 * y + 0.791484 * y * x + 0.1306 * y * x * x - 0.0436 * y * y * y
        val phi = 16.9023892 + 3.238272 * x - 0.270978 * y * y - 0.002528 * x * x - 0.0447 * y * y * x -
            0.0140 * x * x * x
        val h = c.z + 49.55 - 12.60 * y - 22.64 * x
        return Coord(WGS84, lambda * 100 / 36, phi * 100 / 36, h)
    }

    companion object {
        private const val LV03 = 21781
        private const val LV95 = 2056
        private const val WGS84 = 4326
        private val instance = CoordinateConversionHelperInterface()

        @JvmStatic
        fun independentInstance(): CoordinateConversionHelperInterface = instance
    }
}
