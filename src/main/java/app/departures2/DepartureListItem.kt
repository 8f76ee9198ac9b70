/*
 * Lists every kind of row a departure list can show: date headers, days with no departures, single
 * departures, a loading placeholder, load and API errors, and operating-day information.
 */
package app.departures2

import app.transport.ApiErrorCode
import ch.ubique.viadi.sdk.core.model.DepartureSection
import ch.ubique.viadi.sdk.departures.DepartureTimetablePeriod
import java.time.LocalDate

sealed interface DepartureListItem {
    data class DateHeader(val date: LocalDate) : DepartureListItem

    data class DayWithoutDepartures(val date: LocalDate) : DepartureListItem
    data class Departure(val departure: DepartureSection) : DepartureListItem

    object Loading : DepartureListItem
    data class LoadingError(val exception: Exception) : DepartureListItem
    /**
     * Holds the operating days both as the raw text and as parsed timetable periods.
     */
    data class OperatingDays(
        val rawOperatingDays: String,
        val structuredOperatingDays: List<DepartureTimetablePeriod>,
    ) :
        DepartureListItem

    data class ViadiError(val code: ApiErrorCode) : DepartureListItem
}
