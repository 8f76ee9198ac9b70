package ch.syritra.shared.map

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * Data class for all route icon information
 *
 * @param mobilityTypeId  mobility type id
 * @param icons           list of available icon images
 * @param zoomLevels      map containing a list of integers for each key
 */
data class MobilityTypeRouteIconInfos(
        val mobilityTypeId: Int,
        val icons: ArrayList<MobilityRouteIcon>,
        val zoomLevels: HashMap<String, ArrayList<Int>>
) : Serializable
