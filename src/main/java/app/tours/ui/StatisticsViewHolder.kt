/*
 * Renders key figures: three durations through UnitFormatter.formatDurationParts and two speeds
 * through formatSpeed. Both paths style their text with formatValueWithUnit, so each number is
 * bold and each unit smaller.
 */
package app.tours.ui

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.graphics.Typeface
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.UnitFormatter
import app.trackdetail.TrackDetailKeyFiguresItem
import app.ui.binding.TrackDetailKeyFiguresBinding

class StatisticsViewHolder(
    private val binding: TrackDetailKeyFiguresBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: TrackDetailKeyFiguresItem) {
        val ctx = binding.root.context
        // Seconds are cut to Int and shown without a seconds part; formatValueWithUnit is handed
        // in to style each value and unit pair.
        binding.activeTime.text = UnitFormatter.formatDurationParts(
            ctx, item.trackedTimeInSeconds.toInt(), showSeconds = false, formatter = ::formatValueWithUnit
        )
        binding.pausedTime.text = UnitFormatter.formatDurationParts(
            ctx, item.pausedTimeInSeconds.toInt(), showSeconds = false, formatter = ::formatValueWithUnit
        )
        binding.totalTime.text = UnitFormatter.formatDurationParts(
            ctx, item.totalTimeInSeconds.toInt(), showSeconds = false, formatter = ::formatValueWithUnit
        )
        binding.averageSpeed.text = formatSpeed(item.averageSpeedInMs)
        binding.maxSpeed.text = formatSpeed(item.maxSpeedInMs)
    }

    /**
     * Splits the km/h text on spaces and reads each two tokens as a value and a unit, so a text
     * like "12.5 km/h" gives one pair. Pairs are joined again with single spaces. The token count
     * must be even, since parts[1] is read for every chunk.
     */
    private fun formatSpeed(speedInMs: Double): SpannedString {
        val builder = SpannableStringBuilder()
        // formatted speed is split into value/unit pairs
        UnitFormatter.formatSpeedKph(binding.root.context, speedInMs)
            .split(" ")
            .chunked(2)
            .forEachIndexed { i, parts ->
                if (i > 0) builder.append(" ")
                builder.append(formatValueWithUnit(parts[0], parts[1]))
            }
        return SpannedString(builder)
    }

    /**
     * Returns value in bold followed directly by unit at 0.6 of the text size, with no separator,
     * so ("5", "h") becomes "5h" with a bold 5.
     */
    private fun formatValueWithUnit(value: String, unit: String): SpannedString {
        val valueFormatted = SpannableStringBuilder()
        val valueStart = valueFormatted.length
        valueFormatted.append(value)
        valueFormatted.setSpan(StyleSpan(Typeface.BOLD), valueStart, valueFormatted.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val unitStart = valueFormatted.length
        valueFormatted.append(unit)
        valueFormatted.setSpan(RelativeSizeSpan(0.6f), unitStart, valueFormatted.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return SpannedString(valueFormatted)
    }
}
