/*
 * Maps each SDK operating-day range to a display model holding a short day-month label, the range
 * description and whether the range has already ended.
 */
package publictransport

import ch.ubique.viadi.sdk.departures.DepartureOperatingDay
import java.time.LocalDate
import java.time.format.DateTimeFormatter

fun List<DepartureOperatingDay>.toParsedOperatingDays() = map {
  // Format date range as "dd.MM.–dd.MM."
  val firstDate = LocalDate.parse(it.rangeStartDate, DateTimeFormatter.ISO_DATE)
  val lastDate = LocalDate.parse(it.rangeEndDate, DateTimeFormatter.ISO_DATE)

  val formattedDateRange = buildString {
    append(firstDate.format(DateTimeFormatter.ofPattern("dd.MM.")))
    // A one-day range, where start equals end, prints a single date with no dash.
    if (lastDate != firstDate) {
      append("–")
      append(lastDate.format(DateTimeFormatter.ofPattern("dd.MM.")))
    }
  }

  // Uses the device's current date, so a range ending today still counts as current.
  val isInThePast = lastDate < LocalDate.now()

  ParsedOperatingDay(formattedDateRange, it.rangeDescription, isInThePast)
}
