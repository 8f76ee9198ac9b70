/*
 * Supplies the smart-drawing layer with the images and strings it needs while a route is edited.
 * Most image callbacks parse a hex color, build a WaypointDrawable sized from dimensions read at
 * construction, and render it into a BitmapTextureHolder. The delete-button and loading images
 * come from drawable resources instead. Haptic feedback turns an intensity into a one-shot
 * vibration on a vibrator chosen once from the SDK level.
 */
package waypoint

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import androidx.core.content.ContextCompat
import ch.syritra.R
import io.ralmetra.mapscore.graphics.BitmapTextureHolder
import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingLayerCallbackInterface
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour
import utils.tint
import utils.withPadding
import kotlin.math.roundToInt

open class WaypointLayerCallback(private val context: Context) : SmartDrawingLayerCallbackInterface() {

    companion object {

    }

    /**
     * getDimension returns pixels already scaled for this context's density, read once here, so
     * every texture built later reuses the same sizes.
     */
    private val waypointRadius: Float = context.resources.getDimension(R.dimen.smart_drawing_waypoint_radius)
    private val waypointStrokeWidth: Float = context.resources.getDimension(R.dimen.smart_drawing_waypoint_stroke_width)
    private val tooltipRadius: Float = context.resources.getDimension(R.dimen.smart_drawing_tooltip_radius)
    private val tooltipGlowRadius: Float = context.resources.getDimension(R.dimen.smart_drawing_tooltip_glow_radius)
    private val controlPointRadius: Float = context.resources.getDimension(R.dimen.smart_drawing_control_point_radius)
    private val controlPointStrokeWidth: Float = context.resources.getDimension(R.dimen.smart_drawing_control_point_stroke_width)
    private val generatedControlPointRadius: Float = context.resources.getDimension(R.dimen.smart_drawing_generated_control_point_radius)
    private val generatedControlPointStrokeWidth: Float = context.resources.getDimension(R.dimen.smart_drawing_generated_control_point_stroke_width)

    /**
     * Multiplies a dp count by the display density; for example, 6 dp at density 2.0 gives 12 px.
     */
    private fun Number.dpToPixels(context: Context): Float =
            (this.toFloat() * context.resources.displayMetrics.density)

    /**
     * Color.parseColor throws IllegalArgumentException for an unrecognized string; that case falls
     * back to the fixed red instead of failing the texture callback.
     */
    private fun parseColorOrDefault(color: String): Int {
        return try {
            Color.parseColor(color)
        } catch (e: IllegalArgumentException) {
            Color.parseColor("#c91c22") // default to red
        }
    }

    /**
     * Open so subclasses can change it; passed to createOneShot as the vibration length in
     * milliseconds.
     */
    protected open val hapticDuration: Long = 50L
    /**
     * On Android S and later the vibrator comes from VibratorManager, and older levels use the
     * deprecated VIBRATOR_SERVICE; it is resolved once per instance.
     */
    private val vibrator =
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
            else -> @Suppress("DEPRECATION") context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }

    override fun setLoading(loading: Boolean) {
    }


    /**
     * A white disk with a colored ring; WaypointDrawable draws the stroke at radius minus half its
     * width, so the ring lies inside the disk and the bitmap edge.
     */
    override fun controlPointImage(colorHex: String): TextureHolderInterface {
        val endPointPaint = parseColorOrDefault(colorHex)
        return WaypointDrawable(
            context,
            controlPointRadius,
            Color.WHITE,
            strokeWidth = controlPointStrokeWidth, // inner stroke, in px
            strokeColor = endPointPaint
        ).toTexture()
    }

    override fun setAllowRedo(allowRedo: Boolean) {
    }

    /**
     * Same look as a regular control point with its own sizes, and 0.8 alpha applied to fill and
     * stroke, giving an alpha of 204 out of 255.
     */
    override fun generatedControlPointImage(colorHex: String): TextureHolderInterface {
        val endPointPaint = parseColorOrDefault(colorHex)
        return WaypointDrawable(
            context,
            generatedControlPointRadius,
            Color.WHITE,
            strokeWidth = generatedControlPointStrokeWidth, // inner stroke, in px
            strokeColor = endPointPaint,
            alpha = 0.8f
        ).toTexture()
    }

    /**
     * A disk filled with the parsed color and centered text; strokeColor is left at
     * WaypointDrawable's white default, so the stroke width yields a white inner ring.
     */
    override fun waypointTexture(text: String, colorHex: String): TextureHolderInterface {
        val drawablePaint = parseColorOrDefault(colorHex)
        return WaypointDrawable(
            context,
            waypointRadius,
            drawablePaint,
            text = text,
            strokeWidth = waypointStrokeWidth
        ).toTexture()
    }

    /**
     * Like waypointTexture but with an icon; the icon fills the disk's bounds and is tinted with
     * the default white icon color.
     */
    override fun waypointTextureEnd(colorHex: String): TextureHolderInterface {
        val drawablePaint = parseColorOrDefault(colorHex)
        return WaypointDrawable(
            context,
            waypointRadius,
            drawablePaint,
            strokeWidth = waypointStrokeWidth,
            iconId = R.drawable.ic_end_waypoint,
        ).toTexture()
    }

    override fun waypointTextureStart(colorHex: String): TextureHolderInterface {
        val drawablePaint =  parseColorOrDefault(colorHex)
        return WaypointDrawable(
            context,
            waypointRadius,
            drawablePaint,
            strokeWidth = waypointStrokeWidth,
            iconId = R.drawable.ic_start_waypoint,
        ).toTexture()
    }

    /**
     * Because glowRadius is set, WaypointDrawable sizes the bitmap from it (2 × tooltipGlowRadius
     * square) and paints the glow at 20% alpha under the disk.
     */
    override fun tooltipImage(colorHex: String): TextureHolderInterface {
        val backgroundAndGlowPaint =  parseColorOrDefault(colorHex)
        return WaypointDrawable(
            context,
            tooltipRadius,
            backgroundAndGlowPaint,
            glowRadius = tooltipGlowRadius,
            glowColor = backgroundAndGlowPaint,
            strokeWidth = waypointStrokeWidth
        ).toTexture()
    }

    /**
     * A transparent background skips the fill, so only the ring is drawn: a 64 dp radius with a 6
     * dp stroke centered at 61 dp.
     */
    override fun touchHighlightCircle(colorHex: String): TextureHolderInterface {
        val paint = parseColorOrDefault(colorHex)
        return WaypointDrawable(
            context,
            64.dpToPixels(context),
            Color.TRANSPARENT,
            strokeWidth = 6.dpToPixels(context), // inner stroke, in px
            strokeColor = paint
        ).toTexture()
    }

    /**
     * A plain filled disk of 40 dp radius, with no stroke, icon or text.
     */
    override fun touchHighlightImage(colorHex: String): TextureHolderInterface {
        val drawablePaint =  parseColorOrDefault(colorHex)
        return WaypointDrawable(context,
            40.dpToPixels(context),
            drawablePaint).toTexture()
    }

    /**
     * The highlighted flag only selects which resource is wrapped; !! throws if getDrawable
     * returns null.
     */
    override fun waypointDeleteButtonTexture(highlighted: Boolean): TextureHolderInterface {
        val drawable =
            if (highlighted) ContextCompat.getDrawable(context, R.drawable.ic_delete_active_button)
            else ContextCompat.getDrawable(context, R.drawable.ic_delete_button)

        return BitmapTextureHolder(drawable!!)
    }

    /**
     * Fixed English titles rather than string resources.
     */
    override fun waypointDefaultTitle(): String {
        return "Way Point"
    }

    override fun startpointDefaultTitle(): String {
        return "Start Point"
    }

    override fun endpointDefaultTitle(): String {
        return "End Point"
    }

    /**
     * The tinted loading shape is passed, together with 6 dp rounded to whole pixels, to
     * withPadding before wrapping; requireNotNull throws IllegalArgumentException if the resource
     * cannot be loaded.
     */
    override fun waypointLoadingImage(colorHex: String): TextureHolderInterface {
        val drawablePaint =  android.graphics.Color.parseColor(colorHex)

        val waypointLoadingDrawable = ContextCompat.getDrawable(context, R.drawable.shape_waypoint_loading)
        requireNotNull(waypointLoadingDrawable)

        var drawableWaypointLoadingTinted = waypointLoadingDrawable.tint(drawablePaint)
        drawableWaypointLoadingTinted = drawableWaypointLoadingTinted.withPadding(context, 6.dpToPixels(context).roundToInt())
        return BitmapTextureHolder(drawableWaypointLoadingTinted)
    }

    override fun didUpdate(tour: SmartDrawingTour, isDirty: Boolean) {
    }

    /**
     * Dividing by 10f keeps the fraction, since integer division would turn 5/10 into 0; intensity
     * 10 gives amplitude 255 and intensity 5 gives 127.5, which rounds to 128.
     */
    override fun hapticFeedback(intensity: Int) {
        val amplitude: Int = ((intensity / 10f) * 255).roundToInt()
        val vibrationEffect = VibrationEffect.createOneShot(hapticDuration, amplitude)
        vibrator.vibrate(vibrationEffect)
    }

    override fun setScrubber(progress: Double?) {
    }

    override fun setSelectedWaypoint(identifier: Long?) {
    }

    override fun setAllowUndo(allowUndo: Boolean) {
    }

}
