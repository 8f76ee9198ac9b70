/*
 * Serializable value of one entry's ascent, descent, duration and distance.
 */
package ch.syritra.shared.tours

import java.io.Serializable

data class TourMetadataEntry(
    val ascent: Double,
    val descent: Double,
    val duration: Double,
    val distance: Double
): Serializable
