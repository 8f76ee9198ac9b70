package waypoint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import io.ralmetra.mapscore.graphics.BitmapTextureHolder
import kotlin.math.roundToInt

/**
 * A smarter way to display waypoints (or any other icons).
 * Responsibly draws the background, optional glow, optional icon or text, optional stroke of the color and size that you defined.
 */

data class WaypointDrawable(
    private val context: Context,
    private val radius: Float,
    @ColorInt private val backgroundColor: Int,
    private val glowRadius: Float? = null,
    @ColorInt private val glowColor: Int = backgroundColor,
    @DrawableRes private val iconId: Int? = null,
    @ColorInt private val iconColor: Int = Color.WHITE,
    private val text: String? = null,
    private val strokeWidth: Float = 0f,
    @ColorInt private val strokeColor: Int = Color.WHITE,
    private val alpha: Float = 1f
) {
    /**
     * The bitmap side covers the glow when one is set, otherwise the circle. For example, radius
     * 20 with glow radius 30 gives a 60 px bitmap.
     */
    private val diameter = (glowRadius ?: radius) * 2

    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = glowColor
        // The glow is always drawn at about 20 percent opacity (alpha 51), regardless of the alpha
        // parameter.
        alpha = (0.2f * 255).roundToInt()
    }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = backgroundColor
        alpha = (this@WaypointDrawable.alpha * 255).roundToInt()
    }

    private val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = iconColor
        alpha = (this@WaypointDrawable.alpha * 255).roundToInt()
    }

    /**
     * This copies iconPaint, so the text takes iconColor and anti-aliasing. Its size is 60 percent
     * of the diameter, so a glow also makes the text larger.
     */
    private val textPaint = Paint(iconPaint).apply {
        textAlign = Paint.Align.CENTER
        textSize = diameter * 0.6f
        typeface = Typeface.DEFAULT
        alpha = (this@WaypointDrawable.alpha * 255).roundToInt()
    }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = strokeColor
        strokeWidth = this@WaypointDrawable.strokeWidth
        alpha = (this@WaypointDrawable.alpha * 255).roundToInt()
    }

    /**
     * Draws the waypoint on a given canvas with the specified center coordinates.
     *
     * The method renders the following elements based on the class properties:
     * 1. **Glow effect**: if `glowRadius` and `glowColor` are provided.
     * 2. **Solid background**: uses `backgroundColor` and renders a solid circle with the given radius.
     * 3. **Stroke outline**: draws an inner stroke if `strokeWidth` is greater than 0 and `strokeColor` is defined.
     * 4. **Icon**: if `iconId` is provided, an icon is tinted with `iconPaint.color` and rendered inside the bounds of the circle.
     * 5. **Text label**: draws the designated `text` centered vertically in the circle if no `iconId` is specified.
     *
     * @param canvas The `Canvas` where the waypoint should be drawn.
     * @param centerX The center X-coordinate of the drawable on the canvas.
     * @param centerY The center Y-coordinate of the drawable on the canvas.
     */

    fun draw(canvas: Canvas, centerX: Float, centerY: Float) {

        // Draw glow if presented
        if (glowRadius != null && glowColor != Color.TRANSPARENT) {
            canvas.drawCircle(centerX, centerY, glowRadius, glowPaint)
        }

        // Draw background
        if (backgroundColor != Color.TRANSPARENT) {
            canvas.drawCircle(centerX, centerY, radius, backgroundPaint)
        }

        if (strokeWidth > 0f && strokeColor != Color.TRANSPARENT) {
            // The radius is reduced by half the stroke width because strokes straddle the path,
            // which keeps the whole stroke inside the circle's edge.
            canvas.drawCircle(centerX, centerY, radius - strokeWidth / 2, strokePaint)
        }

        // Draw icon if presented
        when {
            // An icon takes precedence, so text is ignored whenever iconId is set. If the drawable
            // fails to load, nothing is drawn in the center.
            iconId != null -> {
                ContextCompat.getDrawable(context, iconId)?.let {
                    DrawableCompat.setTint(it, iconPaint.color)
                    // The icon fills the circle's bounding square, not the glow.
                    it.setBounds(
                        (centerX - radius).toInt(),
                        (centerY - radius).toInt(),
                        (centerX + radius).toInt(),
                        (centerY + radius).toInt()
                    )
                    it.draw(canvas)
                }
            }
            text != null -> {
                // Ascent is negative, so subtracting the midpoint of ascent and descent moves the
                // baseline down until the glyphs are vertically centered on centerY.
                val yPos = centerY - ((textPaint.descent() + textPaint.ascent()) / 2)
                canvas.drawText(text, centerX, yPos, textPaint)
            }
        }
    }

    fun createBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(
            diameter.toInt(),
            diameter.toInt(),
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        draw(canvas, diameter / 2, diameter / 2)
        return bitmap
    }

    fun toTexture(): BitmapTextureHolder {
        return BitmapTextureHolder(createBitmap())
    }

}
