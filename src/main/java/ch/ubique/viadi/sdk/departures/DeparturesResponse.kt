/*
 * Carries departures for one station. The station, the sections and the timetable flag are
 * required, while both operating-day forms and the next and previous request strings may be null.
 */
package ch.ubique.viadi.sdk.departures

import ch.ubique.viadi.sdk.core.model.DepartureSection
import ch.ubique.viadi.sdk.core.model.Location
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeparturesResponse(
    val station: Location,
    val departures: List<DepartureSection>,
    val timetableAvailable: Boolean,
    val structuredOperatingDays: List<DepartureTimetablePeriod>?,
    val operatingDays: String?,
    val nextRequest: String?,
    val prevRequest: String?,
)
