/*
 * Pairs a timetable period label with its list of operating-day ranges.
 */
package ch.ubique.viadi.sdk.departures

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DepartureTimetablePeriod(
    val timetablePeriod: String,
    val operatingDays: List<DepartureOperatingDay>,
)
