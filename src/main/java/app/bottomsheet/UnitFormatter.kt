/*
 * Formats durations, distances, speeds, altitudes, storage sizes and factors as display strings
 * using shared DecimalFormat patterns and suffix resources; DecimalFormat follows the default
 * locale, so separators vary by device.
 */
package app.bottomsheet

import android.content.Context
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.widget.Chronometer
import ch.syritra.R
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.roundToInt

object UnitFormatter {
    /**
     * At most one decimal, with a trailing zero dropped: 12.0 gives "12" and 12.34 gives "12.3".
     */
    val oneDecimalFormat = DecimalFormat("#.#")

    /**
     * Rewrites the chronometer text on every tick as hours and minutes, without seconds.
     */
    val tickListener = Chronometer.OnChronometerTickListener { updateChronometer(it) }

    val fixedOneDecimalFormat = DecimalFormat("0.0")

    val twoDecimalFormat = DecimalFormat("#.##")

    private val twoDigitFormat = DecimalFormat("00")

    private val wholeFormat = DecimalFormat("#")

    private fun updateChronometer(cm: Chronometer) {
        val elapsed = ((SystemClock.elapsedRealtime() - cm.base) / 1000).toInt()
        cm.text = formatDuration(elapsed, false)
    }

    @JvmStatic
    fun formatDuration(seconds: Int, showSeconds: Boolean): String {
        val secs = seconds % 60
        var minutes = (seconds / 60F).toInt() % 60
        var hours = (seconds / 3600F).toInt()

        // Without seconds, 30 s or more rounds the minute up and may carry into hours: 3599 s
        // gives 59 min plus 1, which becomes "01:00".
        if (!showSeconds) {
            minutes += (secs / 60F).roundToInt()
            hours += (minutes / 60F).toInt()
            minutes %= 60
        }

        return buildString {
            // Hours appear when nonzero or when seconds are hidden, so 125 s with seconds gives
            // "02:05" and 3725 s gives "01:02:05".
            if (hours > 0 || !showSeconds) {
                append(twoDigitFormat.format(hours))
                append(':')
            }
            append(twoDigitFormat.format(minutes))
            if (showSeconds) {
                append(':')
                append(twoDigitFormat.format(secs))
            }
        }
    }

    inline fun formatDurationParts(
        context: Context,
        duration: Int,
        showSeconds: Boolean,
        formatter: (value: String, suffix: String) -> SpannedString
    ): SpannedString {
        // Under 30 s without seconds the minutes would round to zero, so a dash with no suffix is
        // shown instead.
        if (duration < 30 && !showSeconds) {
            return SpannedString(formatter("-", ""))
        }

        // Expects each text part to be a value and a suffix separated by one space, so chunks of
        // two map to (value, suffix).
        val parts = formatDurationText(context, duration, showSeconds).split(" ").chunked(2)
        return SpannableStringBuilder().let { builder ->
            parts.forEachIndexed { index, part ->
                if (index > 0) {
                    builder.append(" ")
                }
                val (str, suffix) = part
                builder.append(formatter(str, suffix))
            }
            return SpannedString(builder)
        }
    }

    fun formatDurationText(context: Context, seconds: Int, showSeconds: Boolean = true): String {
        val secs = seconds % 60
        // Without seconds the total is first rounded to whole minutes, so 3599 s becomes 3600: one
        // hour and no minutes part.
        val rounded = if (showSeconds) seconds else (seconds / 60F).roundToInt() * 60
        val hours = (rounded / 3600F).toInt() % 24
        val days = (rounded / 86400F).toInt()
        val parts = mutableListOf<String>()

        if (days > 0) {
            parts.add("$days d")
        }
        if (hours > 0) {
            parts.add(context.getString(R.string.legend_stat_suffixformat_hours, hours.toString()))
        }
        val minutes = if (showSeconds) {
            (seconds / 60F).toInt() % 60
        } else {
            (seconds / 60F).roundToInt() % 60
        }
        // The result is never empty: with nothing else to show, a zero minutes part is added when
        // seconds are hidden, or a seconds part when they are shown.
        if (minutes > 0 || !showSeconds && parts.isEmpty()) {
            parts.add(context.getString(R.string.legend_stat_suffixformat_minutes, minutes.toString()))
        }
        if (showSeconds && (secs > 0 || parts.isEmpty())) {
            parts.add(context.getString(R.string.legend_stat_suffixformat_seconds, secs.toString()))
        }

        return parts.joinToString(" ")
    }

    @JvmStatic
    fun formatDistanceKm(context: Context, distance: Int): String {
        return context.getString(R.string.legend_stat_suffixformat_kilometer, formatKilometers(distance))
    }

    fun formatKilometers(meters: Int): String {
        // Two decimals at most: 1234 m gives "1.23", and zero or a negative value gives "0".
        val distance = meters / 1000F
        return (if (distance > 0F) twoDecimalFormat.format(distance) else "0")
    }

    @JvmStatic
    fun formatSpeedKph(context: Context, speedMps: Double, withDecimals: Boolean = true): String {
        val speed = speedMps.let {
            // m/s times 3.6 is km/h: 5 m/s gives "18" either way, and 5.5 m/s gives "19.8" or
            // "20".
            if (withDecimals) oneDecimalFormat.format(it * 3.6) else Math.round(it * 3.6).toString()
        }
        return context.getString(R.string.legend_stat_suffixformat_speed_kph, speed)
    }


    fun formatAltitude(context: Context, altitude: Double): String {
        return context.getString(R.string.legend_stat_suffixformat_altitude, Math.round(altitude).toString())
    }

    fun formatMeters(context: Context, meters: Int): String {
        val format = fixedOneDecimalFormat
        val kilometers = meters / 1000F

        val abbreviationMeters = context.getString(R.string.unit_abbreviation_meters)
        val abbreviationKilometers = context.getString(R.string.unit_abbreviation_kilometers)

        // 999 m stays in meters, 1500 m gives "1.5" km and 123456 m gives "123" km; 99999 m is
        // still under 100 km and prints "100.0".
        return when {
            meters < 1000 -> "$meters $abbreviationMeters"
            kilometers < 100F -> "${format.format(kilometers)} $abbreviationKilometers"
            else -> "${kilometers.roundToInt()} $abbreviationKilometers"
        }
    }

    fun formatStorage(context: Context, usedStorage: Long): String {
        // Decimal units, a million bytes per MB and 1000 MB per GB: 2_500_000_000 gives "2.5" GB
        // and 50_000_000 gives "50" MB, with the unit appended directly.
        val usedStorageFloat = usedStorage / 1_000_000f
        val usedStorageSb = StringBuilder()
        val usedStorageFloatGb = usedStorageFloat / 1000
        if (usedStorageFloatGb >= 10) {
            usedStorageSb.append(wholeFormat.format(usedStorageFloatGb))
            usedStorageSb.append(context.getString(R.string.unit_abbr_gb))
        } else if (usedStorageFloatGb >= 1) {
            usedStorageSb.append(fixedOneDecimalFormat.format(usedStorageFloatGb))
            usedStorageSb.append(context.getString(R.string.unit_abbr_gb))
        } else if (usedStorageFloat >= 10) {
            usedStorageSb.append(wholeFormat.format(usedStorageFloat))
            usedStorageSb.append(context.getString(R.string.unit_abbr_mb))
        } else {
            usedStorageSb.append(fixedOneDecimalFormat.format(usedStorageFloat))
            usedStorageSb.append(context.getString(R.string.unit_abbr_mb))
        }
        return usedStorageSb.toString()
    }

    fun formatSpeed(context: Context, speedInKmh: Float, decimals: Int = 0): String {
        // BigDecimal takes the exact binary value of the float before HALF_UP rounding, so 12.5
        // with no decimals gives "13".
        return "${
            BigDecimal(speedInKmh.toDouble()).setScale(decimals, RoundingMode.HALF_UP).toString()
        } ${context.getString(R.string.tracker_live_info_speed_label)}"
    }

    fun formatFactor(factor: Float, decimals: Int): String {
        // Same rounding as formatSpeed: 1.25 with one decimal gives "1.3 x".
        return "${BigDecimal(factor.toDouble()).setScale(decimals, RoundingMode.HALF_UP)} x"
    }
}
