package app.text.style

import graphics.Color
import graphics.lerp
import app.math.lerp
import text.lerpDiscrete

// allow brushes to interpolate between each other
internal fun lerpBrush(
    start: TextForeground,
    stop: TextForeground,
    fraction: Float
): TextForeground {
    // two colors blend directly, two brushes blend together with their alphas,
    // a color and a brush fall back to a discrete step
    return if (start !is BrushForeground && stop !is BrushForeground) {
        // Neither side is a brush, so the two colors blend; fromColor turns an unspecified result
        // into Unspecified.
        TextForeground.fromColor(lerp(start.color, stop.color, fraction))
    } else if (start is BrushForeground && stop is BrushForeground) {
        TextForeground.fromBrush(
            brush = lerpDiscrete(start.brush, stop.brush, fraction),
            alpha = lerp(start.alpha, stop.alpha, fraction)
        )
    } else {
        // A color and a brush cannot blend, so the whole foreground is passed to lerpDiscrete.
        lerpDiscrete(start, stop, fraction)
    }
}

/** Multiplies the alpha of this color by [alpha], unless [alpha] is NaN or at least 1. **/
internal fun Color.applyAlpha(alpha: Float): Color {
    // NaN means no alpha was given, as in Unspecified.alpha, and alpha of 1 or more leaves the
    // color unchanged.
    return if (alpha.isNaN() || alpha >= 1f) {
        this
    } else {
        // Alpha 0.5 on a color with alpha 0.8 gives alpha 0.4.
        this.copy(alpha = this.alpha * alpha)
    }
}

/** Returns this value, or the result of [default] when this value is NaN. */
internal inline fun Float.orElse(default: () -> Float) =
    if (this.isNaN()) default() else this
