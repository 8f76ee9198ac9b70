/*
 * One route line: its 2D positions plus an index choosing its style.
 */
package ch.syritra.shared.map

import io.ralmetra.mapscore.shared.graphics.common.Vec2D
import java.io.Serializable

data class RouteDescription(
        val positions: ArrayList<Vec2D>,
        val styleIndex: Int
) : Serializable
