package ch.syritra.shared.tours

import java.io.Serializable

/**
 * Data for a segment of a tour.
 */
data class TourEstimate(
    /** The length of this segment */
    val distance: Double,
    /** The estimated time for this segment */
    val duration: Double,
    /** The vertical ascent of this segment */
    val ascent: Double,
    /** The vertical descent of this segment */
    val descent: Double,
) : Serializable
