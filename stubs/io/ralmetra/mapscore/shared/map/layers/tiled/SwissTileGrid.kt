// Stand-in for the map SDK (mapscore): the swisstopo LV95 tile grid (256 px tiles from the top-left
// corner 2420000/1350000) that the tiled layers and the offline store use.
package io.ralmetra.mapscore.shared.map.layers.tiled

import kotlin.math.floor

object SwissTileGrid {
    private const val TILE_SIZE = 256.0
    private const val ORIGIN_X = 2420000.0
    private const val ORIGIN_Y = 1350000.0

    /** Metres per pixel of each zoom level. */
    private val RESOLUTIONS = doubleArrayOf(
        4000.0, 3750.0, 3500.0, 3250.0, 3000.0, 2750.0, 2500.0, 2250.0, 2000.0, 1750.0, 1500.0, 1250.0, 1000.0, 750.0,
        650.0, 500.0, 250.0, 100.0, 50.0, 20.0, 10.0, 5.0, 2.5, 2.0, 1.5, 1.0, 0.5, 0.25, 0.1
    )

    /** Metres per screen pixel at scale 1:1 (the OGC pixel of 0.28 mm). */
    private const val METERS_PER_PIXEL_AT_SCALE_1 = 0.00028

    /** The first zoom level whose tiles are at least as detailed as the screen at this scale. */
    fun zoomLevelForScale(scale: Double): Int {
        val metersPerPixel = scale * METERS_PER_PIXEL_AT_SCALE_1
        return RESOLUTIONS.indexOfFirst { it <= metersPerPixel }.let { if (it < 0) RESOLUTIONS.lastIndex else it }
    }

    /** The tiles (x, y) of the zoom level that cover the LV95 box. */
    fun tilesIn(minX: Double, minY: Double, maxX: Double, maxY: Double, zoom: Int): List<Pair<Int, Int>> {
        val side = TILE_SIZE * RESOLUTIONS[zoom.coerceIn(RESOLUTIONS.indices)]
        val x0 = floor((minX - ORIGIN_X) / side).toInt()
        val x1 = floor((maxX - ORIGIN_X) / side).toInt()
        val y0 = floor((ORIGIN_Y - maxY) / side).toInt()
        val y1 = floor((ORIGIN_Y - minY) / side).toInt()
        return (x0..x1).flatMap { x -> (y0..y1).map { y -> x to y } }
    }
}
