package ch.syritra.shared.map

import io.ralmetra.mapscore.shared.map.layers.ColorStateList
import io.ralmetra.mapscore.shared.map.layers.SizeType
import io.ralmetra.mapscore.shared.map.layers.line.LineCapType
import java.io.Serializable

/**
 * Used to define the style of an route.
 *
 * @property color The color of the route
 * @property opacity The opacity of the route
 * @property widthType The [SizeType] of the routes width
 * @property width The width of the route
 * @property outlineWidth The width of the routes outline
 * @property outlineColor The color of the routes outline
 * @property lineCap The [LineCapType] of the route
 * @property style The Style of the route as [LineType]
 */
data class RouteStyle(
    val color: ColorStateList,
    val opacity: Float,
    val widthType: SizeType,
    val width: Float,
    val outlineWidth: Float,
    val outlineColor: ColorStateList,
    val lineCap: LineCapType,
    val style: LineType,
) : Serializable {
}
