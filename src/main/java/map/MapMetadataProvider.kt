/*
 * Answers map queries about routes by looking them up in the metadata repository. Each call blocks
 * its thread while the lookup runs on the I/O dispatcher. Bounding boxes are built in EPSG:2056,
 * icons are decoded from Base64, and one-way flags are read from the route record.
 */
package map

import android.graphics.Bitmap
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.RouteStageInfo
import ch.syritra.extensions.decodeBase64Bitmap
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import kotlinx.coroutines.runBlocking
import app.metadata.MetadataRepository
import app.bottomsheet.Dispatchers

/**
 * Looks up route metadata such as bounding boxes, icons and one-way flags.
 */
class MapMetadataProvider(
    private val metadataRepository: MetadataRepository,
    private val dispatchers: Dispatchers
) {
    fun getRouteBoundingBox(routeStageInfo: RouteStageInfo): RectCoord? = runBlocking(dispatchers.io) {
        metadataRepository.findRouteOrStage(routeStageInfo)?.route?.run {
            // Corners are top-left (minE, maxN) and bottom-right (maxE, minN), with altitude zero.
            RectCoord(
                Coord(CoordinateSystemIdentifiers.EPSG2056(), minE.toDouble(), maxN.toDouble(), 0.0),
                Coord(CoordinateSystemIdentifiers.EPSG2056(), maxE.toDouble(), minN.toDouble(), 0.0)
            )
        }
    }

    fun getRouteIcon(mobilityType: MobilityType, routeId: Int, size: Int?): android.graphics.Bitmap? =
        runBlocking(dispatchers.io) {
            metadataRepository.findRoute(mobilityType, routeId)?.icon?.decodeBase64Bitmap(size)
        }

    /**
     * Are trails with a given route ID one-way or not.
     */
    fun isRouteOneWay(
        routeId: String,
        mobilityType: MobilityType
    ): Boolean = runBlocking(dispatchers.io) {
        // A non-numeric ID such as "A1" gives false without a lookup, and a missing route or unset
        // flag also gives false.
        val routeIdInt = routeId.toIntOrNull() ?: return@runBlocking false
        val trail = metadataRepository.findRoute(mobilityType, routeIdInt)
        trail?.route?.oneWay ?: false
    }
}
