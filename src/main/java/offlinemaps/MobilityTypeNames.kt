/*
 * Maps each mobility type to a fixed name and back, so the identifiers RouteId writes can be
 * parsed by OfflineMapId.parse; the reverse map is built from namesByType.
 */
package offlinemaps

import ch.syritra.shared.database.MobilityType

object MobilityTypeNames {
    val namesByType = mapOf(
        Pair(MobilityType.WANDERLAND, "WANDERLAND"),
        Pair(MobilityType.VELOLAND, "VELOLAND"),
        Pair(MobilityType.MOUNTAINBIKELAND, "MOUNTAINBIKELAND"),
        Pair(MobilityType.SKATINGLAND, "SKATINGLAND"),
        Pair(MobilityType.KANULAND, "KANULAND"),
        Pair(MobilityType.WINTERWANDERN, "WINTERWANDERN"),
        Pair(MobilityType.SCHNEESCHUHWANDERN, "SCHNEESCHUHWANDERN"),
        Pair(MobilityType.LANGLAUFEN, "LANGLAUFEN"),
        Pair(MobilityType.SCHLITTELN, "SCHLITTELN"),
        Pair(MobilityType.SLOWUP, "SLOWUP"),
        Pair(MobilityType.NONE, "NONE"))

    /**
     * If two types shared a name, the later entry in namesByType would win here.
     */
    val typesByName = HashMap<String, MobilityType>().apply {
        for ((type, name) in namesByType) {
            put(name, type)
        }
    }
}
