/*
 * Serializable pair of a TrackIdentifierType and a numeric identifier.
 */
package ch.syritra.shared.tracker

import java.io.Serializable

data class TrackIdentifier(
    val type: ch.syritra.shared.tracker.TrackIdentifierType,
    val identifier: Long
): Serializable
