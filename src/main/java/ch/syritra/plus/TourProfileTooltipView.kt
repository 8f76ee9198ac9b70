/*
 * Tooltip that shows distance, ascent, descent, duration and elevation for a point selected on a
 * tour profile, with each bold value followed by a smaller unit. Its owner calls setSelectionData.
 * Null hides the view, and data shows it and fills the binding's text views. The incoming values
 * are doubles and are rounded to integers before formatting. The layout editor always shows the
 * view, and at runtime it starts invisible.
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
import app.ui.binding.TourProfileTooltipBinding
import app.bottomsheet.UnitFormatter
import kotlin.math.roundToInt

/**
 * Tooltip showing the values of the selected point of a tour profile
 */
class TourProfileTooltipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = TourProfileTooltipBinding.inflate(LayoutInflater.from(context), this)

    init {
        setBackgroundResource(R.drawable.bg_tour_profile_tooltip)

        val spacingMedium = resources.getDimensionPixelSize(R.dimen.spacing_medium)
        // Uses the same medium spacing on all four sides, inside the tooltip background set above.
        setPadding(spacingMedium, spacingMedium, spacingMedium, spacingMedium)

        // Shown once setSelectionData receives data
        visibility = if (isInEditMode) VISIBLE else INVISIBLE
    }

    /**
     * Unit text is scaled to about 86 percent of the value size, a larger ratio than in
     * TourKeyFiguresView.
     */
    private fun formatValueUnit(value: String, unit: String) = buildSpannedString {
        bold { append(value) }
        // Units are drawn smaller than the value
        scale(0.85714285f) { append(unit) }
    }

    fun setSelectionData(selectionData: TourProfileView.ProfileSelectionData?) {
        // Visibility is updated before the early return, so a null selection hides old values.
        // INVISIBLE keeps the view's size in the layout.
        visibility = if (selectionData == null) INVISIBLE else VISIBLE
        if (selectionData == null) return

        // The point distance is multiplied by 1000 and rounded before formatKilometers is called,
        // so 3.2456 becomes 3246.
        binding.distance.text = formatValueUnit(
            value = UnitFormatter.formatKilometers(selectionData.point.distance.times(1000).roundToInt()),
            unit = context.getString(R.string.unit_abbreviation_kilometers)
        )
        binding.ascent.text = formatValueUnit(
            value = "${selectionData.ascent.roundToInt()}",
            unit = context.getString(R.string.unit_abbreviation_meters)
        )
        binding.descent.text = formatValueUnit(
            value = "${selectionData.descent.roundToInt()}",
            unit = context.getString(R.string.unit_abbreviation_meters)
        )
        // Duration is rounded to whole units first, and seconds are left out of the parts.
        binding.duration.text = UnitFormatter.formatDurationParts(
            context = context,
            duration = selectionData.duration.roundToInt(),
            showSeconds = false
        ) { value, unit -> formatValueUnit(value, unit) }
        // Elevation takes its unit from a separate string resource, not from the plain meters
        // abbreviation.
        binding.elevation.text = formatValueUnit(
            value = "${selectionData.point.elevation.roundToInt()}",
            unit = context.getString(R.string.height_meter_above_sea)
        )
    }
}
