/*
 * Supplies the route highlight layer with each stage's bounding box, or null, and the highlight
 * texture, arrow or not.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.RouteStageInfo
import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord

abstract class RouteHighlightLayerCallbacks {
    abstract fun getBoundingBox(info: RouteStageInfo): RectCoord?
    abstract fun getHighlightImage(isArrow: Boolean): TextureHolderInterface
}
