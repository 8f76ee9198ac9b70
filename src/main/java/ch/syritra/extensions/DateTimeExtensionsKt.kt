/*
 * Shared date-time formatting helpers and a single Europe/Zurich time zone.
 */
package ch.syritra.extensions

import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAccessor

/**
 * Resolved once when the file loads and returned by getZurichZone.
 */
private val zurichZone: ZoneId = ZoneId.of("Europe/Zurich")

public fun TemporalAccessor.formatDateTime(): String {
    // The accessor must carry both date and time fields, or format throws.
    return DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").format(this)
}

public fun TemporalAccessor.formatIsoDate(): String {
    return DateTimeFormatter.ISO_DATE.format(this)
}

public fun getZurichZone(): ZoneId = zurichZone
