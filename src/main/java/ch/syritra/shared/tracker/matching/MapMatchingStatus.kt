package ch.syritra.shared.tracker.matching

import java.io.Serializable

/**
 *  The result status of map matching, with an optional error code.
 */
data class MapMatchingStatus(
    val status: MapMatchingStatusType,
    val errorCode: String?
) : Serializable
