package app.text.style

import graphics.Brush
import graphics.Color
import graphics.ShaderBrush
import graphics.SolidColor
import graphics.isSpecified

/**
 * How the foreground of text is drawn: a [color], or a [brush] together with an [alpha].
 */
sealed interface TextForeground {
    val color: Color
    val alpha: Float
    val brush: Brush?

    /** Returns this TextForeground if it's not [TextForeground.Unspecified] or [block] otherwise. */
    fun takeOrElse(block: () -> TextForeground): TextForeground =
        if (this != Unspecified) this else block()

    /**
     * The other foreground has precedence, and a brush beats a color no matter which side it is
     * on.
     */
    fun merge(other: TextForeground): TextForeground {
        return when {
            // two brushes: the other brush, with its alpha unless that one is NaN
            other is BrushForeground && this is BrushForeground ->
                BrushForeground(other.shaderBrush, other.alpha.orElse { this.alpha })
            // a brush wins over a color
            other is BrushForeground -> other
            this is BrushForeground -> this
            // two colors: the other one, unless it is unspecified
            else -> other.takeOrElse { this }
        }
    }

    companion object {
        fun fromColor(color: Color): TextForeground {
            // An unspecified color never becomes a ColorForeground, so comparing with Unspecified
            // in takeOrElse finds every unspecified foreground.
            return if (color.isSpecified) {
                ColorForeground(color)
            } else {
                Unspecified
            }
        }

        fun fromBrush(brush: Brush?, alpha: Float): TextForeground {
            return when (brush) {
                // A solid color brush folds its alpha into the color and becomes a plain color
                // foreground.
                null -> Unspecified
                is SolidColor -> fromColor(brush.value.applyAlpha(alpha))
                is ShaderBrush -> BrushForeground(brush, alpha)
            }
        }
    }


    object Unspecified : TextForeground {
        override val color: Color get() = Color.Unspecified
        /**
         * NaN stands for "no alpha"; orElse and applyAlpha treat it as absent.
         */
        override val alpha: Float get() = Float.NaN
        override val brush: Brush? get() = null
    }

}
