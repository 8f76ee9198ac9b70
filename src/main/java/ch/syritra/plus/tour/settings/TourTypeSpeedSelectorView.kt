/*
 * Shows a slider running from 0 to 1 whose position maps linearly onto the speed range of a
 * SpeedSettings, and reports the mapped speed to a listener. setSpeedSettings must be called
 * before setSpeed, any listener callback or any label formatting, because each conversion reads
 * the lateinit tourSpeedSettings. The label shows either a formatted speed or a factor relative to
 * the range midpoint, chosen by the tour type's unitIsSpeed flag. init sets the type to BIKING, so
 * labels show speed. The slider position survives save and restore through a SavedState carrying
 * one float.
 */
package ch.syritra.plus.tour.settings

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.customview.view.AbsSavedState
import app.bottomsheet.UnitFormatter
import app.ui.binding.TourTypeSpeedSelectorBinding
import com.google.android.material.slider.LabelFormatter
import com.google.android.material.slider.Slider
import settings.SpeedSettings

class TourTypeSpeedSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this as the parent attaches the layout's views directly to this LinearLayout.
     */
    private val binding = TourTypeSpeedSelectorBinding.inflate(LayoutInflater.from(context), this)
    private lateinit var tourTypeConfig: TourType
    private lateinit var tourSpeedSettings: SpeedSettings

    init {
        orientation = HORIZONTAL
        if (isInEditMode) {
            tourTypeConfig = TourType.BIKING
        }
        tourTypeConfig = TourType.BIKING
    }

    // Speed as a factor of the middle of the configured speed range
    private fun toRelativeSpeed(speedValue: Float) =
        (speedValue / ((tourSpeedSettings.maxSpeed + tourSpeedSettings.minSpeed) / 2)).toFloat()

    /**
     * Maps minSpeed to 0 and maxSpeed to 1; for example min 10, max 20 and speed 15 give (15 - 10)
     * / 10 = 0.5.
     */
    private fun speedToSlider(speed: Float) = ((speed - tourSpeedSettings.minSpeed) /
            (tourSpeedSettings.maxSpeed - tourSpeedSettings.minSpeed)).toFloat()

    /**
     * Inverse of speedToSlider; with the same range, slider 0.25 gives 0.25 * 10 + 10 = 12.5.
     */
    private fun sliderToSpeed(sliderValue: Float) = (
            (sliderValue * (tourSpeedSettings.maxSpeed - tourSpeedSettings.minSpeed)) + tourSpeedSettings.minSpeed).toFloat()

    override fun onFinishInflate() {
        super.onFinishInflate()
        // A range of 0 to 1 matches the normalized values that speedToSlider produces and that
        // setSpeed clamps to.
        binding.slider.valueFrom = 0f
        binding.slider.valueTo = 1f
        binding.slider.setLabelFormatter(SpeedLabelFormatter(context, tourTypeConfig.unitIsSpeed))
    }

    /**
     * Only a SavedState carries a slider position; any other state goes straight to the
     * superclass.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            // The stored value is already normalized, so restoring it needs no speed settings.
            binding.slider.value = state.sliderValue
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * When the superclass saves nothing, this returns null and the slider position is not kept.
     */
    override fun onSaveInstanceState(): Parcelable? =
        super.onSaveInstanceState()?.let {
            SavedState(it).apply {
                sliderValue = binding.slider.value
            }
        }

    /**
     * Each call adds another listener to the slider, so earlier listeners keep being notified too.
     */
    fun setOnSpeedChangeListener(listener: OnSpeedChangeListener) {
        binding.slider.addOnChangeListener { slider, value, fromUser ->
            notifyListener(listener, slider, value, fromUser)
        }
    }

    fun setSpeed(speed: Float) {
        // A speed outside the range maps below 0 or above 1; for example range 10 to 20 and speed
        // 25 give 1.5, which is set as 1.
        binding.slider.value = speedToSlider(speed).coerceIn(binding.slider.valueFrom, binding.slider.valueTo)
    }

    fun setSpeedSettings(settings: SpeedSettings) {
        tourSpeedSettings = settings
        // Centres the slider on the range midpoint, which speedToSlider maps to 0.5.
        binding.slider.value = speedToSlider(((settings.maxSpeed + settings.minSpeed) / 2).toFloat())
    }

    /**
     * The listener gets the converted speed whether or not the user made the change, so setSpeed
     * and setSpeedSettings also reach it.
     */
    private fun notifyListener(listener: OnSpeedChangeListener, slider: Slider, value: Float, fromUser: Boolean) {
        listener.onSpeedChanged(sliderToSpeed(value))
    }

    fun interface OnSpeedChangeListener {
        fun onSpeedChanged(speed: Float)
    }

    /**
     * The Parcel constructor must read the float in the same position that writeToParcel writes
     * it, after the superclass data.
     */
    private class SavedState : AbsSavedState {
        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            sliderValue = source.readFloat()
        }

        constructor(superState: Parcelable) : super(superState)

        /**
         * Keeps the midpoint when the state is built from a superState alone.
         */
        var sliderValue = .5f

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeFloat(sliderValue)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel, loader: ClassLoader) =
                    SavedState(source, loader)

                override fun createFromParcel(source: Parcel) =
                    SavedState(source, null)

                override fun newArray(size: Int) = Array<SavedState?>(size) { null }
            }
        }
    }

    /**
     * Declared inner so it can use the outer view's conversions and speed settings.
     */
    private inner class SpeedLabelFormatter(
        private val context: Context,
        private val showSpeed: Boolean
    ) : LabelFormatter {
        override fun getFormattedValue(value: Float): String {
            val speedInKmPerHour = sliderToSpeed(value)
            // Example: range 10 to 20 and slider 0.5 give speed 15 and factor 15 / 15 = 1.
            val relativeSpeed = toRelativeSpeed(speedInKmPerHour)
            return if (showSpeed) {
                UnitFormatter.formatSpeed(
                    context,
                    speedInKmPerHour
                )
            } else {
                UnitFormatter.formatFactor(
                    relativeSpeed,
                    1
                )
            }
        }
    }

    private enum class TourType(val unitIsSpeed: Boolean) {
        HIKING(false),
        BIKING(true),
        WINTER_HIKING(false),
        SNOWSHOE(false)
    }
}
