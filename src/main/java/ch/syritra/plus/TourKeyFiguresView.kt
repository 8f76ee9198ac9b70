/*
 * Shows a tour's distance, ascent, descent and duration as styled text, with each number in bold
 * and its unit drawn smaller. bindValues fills the inflated binding's text views. Distance arrives
 * as one formatted string that is split into value and unit pairs, and ascent and descent are
 * paired with a meters abbreviation. Duration parts come back from UnitFormatter through a
 * callback that styles each pair with formatValueUnit. Padding is set once, at construction.
 */
package ch.syritra.plus

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.text.scale
import ch.syritra.R
import app.ui.binding.TourKeyFiguresBinding
import app.bottomsheet.UnitFormatter

class TourKeyFiguresView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = TourKeyFiguresBinding.inflate(LayoutInflater.from(context), this)

    init {
        val spacingSmall = resources.getDimensionPixelSize(R.dimen.spacing_small)
        val spacingMedium = resources.getDimensionPixelSize(R.dimen.spacing_medium)
        // Relative padding puts the medium spacing at start and end, so the horizontal padding
        // follows the layout direction.
        setPaddingRelative(spacingMedium, spacingSmall, spacingMedium, spacingSmall)
    }

    /**
     * Emphasizes the values in an i18n-formatted string
     *
     * Splits the string at each " " into value and unit pairs, so "3.2 km" becomes "3.2" and "km".
     * Values are shown bold, units smaller.
     */
    private fun formatFullString(fullString: String) = buildSpannedString {
        // Words are taken two at a time, so "3.2 km" gives one pair at index 0. The string needs
        // an even word count, because the (value, unit) destructuring needs two elements in every
        // chunk.
        fullString.split(" ").chunked(2).forEachIndexed { index, (value, unit) ->
            if (index > 0) append(" ")
            // A space goes in front of every pair but the first, which rebuilds the original
            // spacing between pairs.
            append(formatValueUnit(value, unit))
        }
    }

    private fun formatValueUnit(value: String, unit: String) = buildSpannedString {
        bold { append(value) }
        // Units are drawn smaller than the value
        scale(0.6f) { append(unit) }
    }

    /**
     * Ascent and descent are printed as plain integers through string templates, with no grouping,
     * so 1200 shows as "1200".
     */
    fun bindValues(distance: Int, ascent: Int, descent: Int, duration: Int) {
        // Distance
        binding.distance.text = formatFullString(UnitFormatter.formatMeters(context, distance))
        // Ascent
        binding.ascent.text = formatValueUnit(
            value = "$ascent",
            unit = context.getString(R.string.unit_abbreviation_meters)
        )
        // Descent
        binding.descent.text = formatValueUnit(
            value = "$descent",
            unit = context.getString(R.string.unit_abbreviation_meters)
        )
        // Duration
        binding.duration.text = UnitFormatter.formatDurationParts(
            context = context,
            duration = duration,
            showSeconds = false
        ) { value, unit -> formatValueUnit(value, unit) }
    }
}
