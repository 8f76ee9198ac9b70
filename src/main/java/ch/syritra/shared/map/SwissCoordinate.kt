package ch.syritra.shared.map

import java.io.Serializable

/**
 * A point in the Swiss grid: x is the easting, y the northing (metres), alt the height when known.
 * The companion holds the swisstopo approximate formulas (about 1 m) between WGS84 and LV03;
 * LV95 is LV03 shifted by 2 000 000 m east and 1 000 000 m north.
 */
data class SwissCoordinate(
    val x: Float,
    val y: Float,
    val alt: Float?,
) : Serializable {
    companion object {
        /**
         * Add these to LV03 values to get LV95, so east 600 000 becomes 2 600 000.
         */
        const val LV95_EAST_OFFSET = 2_000_000.0
        const val LV95_NORTH_OFFSET = 1_000_000.0

        /**
         * WGS84 latitude and longitude in degrees and ellipsoidal height to LV03 (east, north,
         * height above sea level).
         */
        @JvmStatic
        fun lv03FromWgs84(latitude: Double, longitude: Double, altitude: Double): DoubleArray {
            // phi and lambda are auxiliary values in units of 10 000 arc-seconds. phi is 0 at 169
            // 028.66" (46.9524°) and lambda is 0 at 26 782.5" (7.4396°).
            val phi = (latitude * 3600.0 - 169_028.66) / 10_000.0
            val lambda = (longitude * 3600.0 - 26_782.5) / 10_000.0
            val east = 600_072.37 + 211_455.93 * lambda - 10_938.51 * lambda * phi -
                0.36 * lambda * phi * phi - 44.54 * lambda * lambda * lambda
            val north = 200_147.07 + 308_807.95 * phi + 3_745.25 * lambda * lambda + 76.63 * phi * phi -
                194.56 * lambda * lambda * phi + 119.79 * phi * phi * phi
            // Only approximate: it turns ellipsoidal height into height above sea level with a
            // linear correction.
            val height = altitude - 49.55 + 2.73 * lambda + 6.94 * phi
            return doubleArrayOf(east, north, height)
        }

        /**
         * LV03 east, north and height to WGS84 (latitude, longitude in degrees, ellipsoidal
         * height).
         */
        @JvmStatic
        fun wgs84FromLv03(east: Double, north: Double, height: Double): DoubleArray {
            // Offsets from the LV03 origin (600 000, 200 000) in units of 1000 km. Here x is the
            // northing, unlike SwissCoordinate.x.
            val y = (east - 600_000.0) / 1_000_000.0
            val x = (north - 200_000.0) / 1_000_000.0
            val lambda = 2.6779094 + 4.728982 * y + 0.791484 * y * x + 0.1306 * y * x * x - 0.0436 * y * y * y
            val phi = 16.9023892 + 3.238272 * x - 0.270978 * y * y - 0.002528 * x * x -
                0.0447 * y * y * x - 0.0140 * x * x * x
            val altitude = height + 49.55 - 12.60 * y - 22.64 * x
            // phi and lambda come out in units of 10 000 arc-seconds, and × 100/36 gives degrees.
            // For example, 2.6779094 becomes 7.4386°.
            return doubleArrayOf(phi * 100.0 / 36.0, lambda * 100.0 / 36.0, altitude)
        }
    }
}
