// Part of the backend stand-in (see StandInServer): Swiss LV95 <-> WGS84 (swisstopo's approximate
// formulas, about 1 m) and the measures the server derives from its geometries.
package ch.syritra.standin

import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

internal object Geo {

    /** LV95 east/north to WGS84 latitude/longitude in degrees. */
    fun toWgs84(east: Double, north: Double): Pair<Double, Double> {
        val y = (east - 2_600_000.0) / 1_000_000.0
        val x = (north - 1_200_000.0) / 1_000_000.0
        val lambda = 2.6779094 + 4.728982 * y + 0.791484 * y * x + 0.1306 * y * x * x - 0.0436 * y * y * y
        val phi = 16.9023892 + 3.238272 * x - 0.270978 * y * y - 0.002528 * x * x - 0.0447 * y * y * x - 0.0140 * x * x * x
        return Pair(phi * 100.0 / 36.0, lambda * 100.0 / 36.0)
    }

    /** WGS84 latitude/longitude in degrees to LV95 east/north. */
    fun toLv95(lat: Double, lon: Double): Pair<Double, Double> {
        val phi = (lat * 3600.0 - 169_028.66) / 10_000.0
        val lambda = (lon * 3600.0 - 26_782.5) / 10_000.0
        val east = 2_600_072.37 + 211_455.93 * lambda - 10_938.51 * lambda * phi - 0.36 * lambda * phi * phi -
            44.54 * lambda * lambda * lambda
        val north = 1_200_147.07 + 308_807.95 * phi + 3_745.25 * lambda * lambda + 76.63 * phi * phi -
            194.56 * lambda * lambda * phi + 119.79 * phi * phi * phi
        return Pair(east, north)
    }

    /** A point of a line: east, north and height (m). */
    class Point(val e: Double, val n: Double, val h: Double)

    fun length(points: List<Point>): Double =
        points.zipWithNext { a, b -> hypot(b.e - a.e, b.n - a.n) }.sum()

    fun ascent(points: List<Point>): Double = points.zipWithNext { a, b -> max(0.0, b.h - a.h) }.sum()

    fun descent(points: List<Point>): Double = points.zipWithNext { a, b -> max(0.0, a.h - b.h) }.sum()

    /** Walking time in hours (DIN 33466: 4 km/h, 300 m up and 500 m down an hour). */
    fun hikingTime(lengthM: Double, up: Double, down: Double): Double {
        val horizontal = lengthM / 4000.0
        val vertical = up / 300.0 + down / 500.0
        return max(horizontal, vertical) + min(horizontal, vertical) / 2.0
    }

    /** Shortest distance from (e, n) to the vertices of a line. */
    fun distance(points: List<Point>, e: Double, n: Double): Double =
        points.minOfOrNull { hypot(it.e - e, it.n - n) } ?: Double.MAX_VALUE
}
