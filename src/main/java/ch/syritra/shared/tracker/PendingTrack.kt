/*
 * Serializable record of a pending track: identifier, name, optional filterId.
 */
package ch.syritra.shared.tracker

import java.io.Serializable

data class PendingTrack(
    val identifier: Long,
    val name: String,
    val filterId: Long?
): Serializable
