package app.bottomsheet

import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale

object DateFormatter {
    /**
     * Format a timestamp to a string with a given pattern.
     */
    @JvmStatic
    fun formatTimestamp(timestampUTC: Long, pattern: String?, locale: Locale?): String {
        val date = Date(timestampUTC)
        val sdf = SimpleDateFormat(pattern, locale)
        return sdf.format(date)
    }

    /**
     * Converts a date string from one pattern to another.
     */
    @JvmStatic
    fun convertDatePattern(
        dateString: String,
        originalPattern: String?,
        newPattern: String?,
        locale: Locale?
    ): String {
        // If the input does not match originalPattern, the input string is returned unchanged
        // rather than throwing.
        return try {
            val inputFormat = SimpleDateFormat(originalPattern, locale)
            val date = inputFormat.parse(dateString)
            val outputFormat = SimpleDateFormat(newPattern, locale)
            outputFormat.format(date)
        } catch (_: ParseException) {
            dateString
        }
    }

    /**
     * Format a date to a string with a given pattern.
     */
    fun formatDate(date: LocalDate, pattern: String): String {
        // Uses the default locale for month and day names.
        return date.format(DateTimeFormatter.ofPattern(pattern))
    }

    /**
     * Parse a date string with a given pattern to a LocalDate object.
     */
    fun parseDate(dateString: String, pattern: String): LocalDate {
        // Throws DateTimeParseException on a mismatch, unlike convertDatePattern, which falls back
        // to the input.
        return LocalDate.parse(dateString, DateTimeFormatter.ofPattern(pattern))
    }

    /**
     * Parse a date-time string with a given formatter to a LocalDateTime object.
     */
    fun parseLocalDateTime(dateTimeString: String, formatter: DateTimeFormatter): LocalDateTime {
        return LocalDateTime.parse(dateTimeString, formatter)
    }

    /**
     * Parse a date-time string with a given formatter to a ZonedDateTime object.
     */
    fun parseZonedDateTime(dateTimeString: String, formatter: DateTimeFormatter): ZonedDateTime {
        return ZonedDateTime.parse(dateTimeString, formatter)
    }
}
