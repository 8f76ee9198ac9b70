package ch.ubique.viadi.sdk.departures

import com.squareup.moshi.JsonClass

/** One range of operating days of a timetable period: ISO start and end dates and their description. */
@JsonClass(generateAdapter = true)
data class DepartureOperatingDay(
    val rangeStartDate: String,
    val rangeEndDate: String,
    val rangeDescription: String,
)
