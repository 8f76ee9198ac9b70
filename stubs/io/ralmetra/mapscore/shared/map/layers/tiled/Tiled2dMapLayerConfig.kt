// Stand-in for the map SDK (mapscore): the configuration of a tiled layer: its name, its tile URL
// (with {z}, {x} and {y}) and its zoom levels on the LV95 tile grid.
package io.ralmetra.mapscore.shared.map.layers.tiled

open class Tiled2dMapLayerConfig(
    val layerName: String,
    val tileUrlFormat: String,
    val minZoomLevel: Int,
    val maxZoomLevel: Int,
) {
    fun tileUrl(zoom: Int, x: Int, y: Int): String =
        tileUrlFormat.replace("{z}", zoom.toString()).replace("{x}", x.toString()).replace("{y}", y.toString())
}
