package ch.syritra.plus.tour.network

import com.squareup.moshi.JsonClass

/**
 * Moshi generates TourImportResponseBodyJsonAdapter from this annotation, so constructor parameter
 * changes must match its defaults handling.
 */
@JsonClass(generateAdapter = true)
data class TourImportResponseBody(
    /** The tour id. */
    val tourId: Long,
    /** Whether the tour has been newly created or whether it has already existed before. */
    val newlyImported: Boolean = true,
)
