/*
 * Supplies each route's icon texture, chosen by mobility type and route id.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.MobilityType
import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface

abstract class RouteIconLayerCallbacks {
    abstract fun routeIcon(type: MobilityType, routeId: Int): TextureHolderInterface
}
