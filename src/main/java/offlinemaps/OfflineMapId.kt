/*
 * Turns a stored identifier string back into a CustomRectId, RouteId, TourId or TrackId by its
 * prefix, mirroring each class's toIdentifier; an unknown prefix or an unparsable number yields
 * null.
 */
package offlinemaps

sealed class OfflineMapId {
    companion object Parser {
        fun parse(identifier: String): OfflineMapId? {
            if (identifier.startsWith("CUSTOM_RECT_")) {
                // 12 is the prefix length; the rest must be a Long, so "CUSTOM_RECT_500" gives
                // CustomRectId(500) and "CUSTOM_RECT_x" gives null.
                return identifier.substring(12).toLongOrNull()?.let { CustomRectId(it) }
            } else if (identifier.startsWith("MOBILITYTYPE_")) {
                // Format: MOBILITYTYPE_<type>_ROUTEID_<routeId>_STAGEID_<stageId>, a negative stage id means no stage
                val middle = identifier.indexOf("_", 13)
                // The type name runs from index 13, just after the prefix, to the next underscore
                // and must be a key of typesByName.
                if (middle < 0) {
                    return null
                }
                val type = MobilityTypeNames.typesByName[identifier.substring(13, middle)] ?: return null
                var start: Int
                var end: Int
                // Both markers are searched from the string start; e.g.
                // MOBILITYTYPE_VELOLAND_ROUTEID_42_STAGEID_-1 gives route 42 with stageId null.
                start = identifier.indexOf("_ROUTEID_")
                end = identifier.indexOf("_STAGEID_")
                if (start < 0 || end < 0) {
                    return null
                }
                // 9 is the length of each marker.
                val routeId = identifier.substring(start + 9, end).toLongOrNull() ?: return null
                start = end + 9
                val stageId = identifier.substring(start).toLongOrNull() ?: return null
                return RouteId(type, routeId, if (stageId >= 0) stageId else null)
            } else if (identifier.startsWith("TOUR_")) {
                return identifier.substring(5).toLongOrNull()?.let { TourId(it) }
            } else if (identifier.startsWith("TRACK_")) {
                return identifier.substring(6).toLongOrNull()?.let { TrackId(it) }
            } else{
                return null
            }
        }
    }
}
