package formatting

import androidx.compose.ui.graphics.Color
import app.zone.DepartureZone
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/** The time zone of the timetables; departure times are shown in it wherever the device is. */
val trafficZoneId: ZoneId
    get() = DepartureZone.get()

/**
 * 24-hour clock with leading zeros, e.g. 07:05 and 19:30.
 */
private val departureTimeFormat = DateTimeFormatter.ofPattern("HH:mm")

/** The clock time of a departure, e.g. "07:05". */
fun LocalDateTime.formatDepartureTimeOnly(): String = format(departureTimeFormat)

/** The date of a list header in the device's language, e.g. "Monday, 14 December 2026". */
fun LocalDate.toLocalizedTrafficDateString(): String =
    format(DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL))

/** A route colour sent as hex, "#RRGGBB", "RRGGBB" or with alpha "#AARRGGBB". */
fun parseColor(hex: String): Color {
    val digits = hex.removePrefix("#")
    // Non-hex text throws NumberFormatException.
    val argb = digits.toLong(16)
    // Six digits or fewer get full opacity: "#FF0000" becomes 0xFFFF0000. Eight digits keep their
    // own alpha.
    return Color(if (digits.length <= 6) argb or 0xFF000000 else argb)
}
