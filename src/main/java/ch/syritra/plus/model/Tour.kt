package ch.syritra.plus.model

/**
 * A tour or recorded track of the user's tour overview: id, name, filter, time in minutes of its
 * time type and the time of its last change.
 */
data class Tour(
    val tourId: Long,
    val tourName: String,
    val filterId: Long?,
    val time: Double?,
    val timeType: Int,
    val modifiedAt: Long?,
)
