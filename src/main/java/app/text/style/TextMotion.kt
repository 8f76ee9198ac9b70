package app.text.style

/**
 * Defines the text positioning policy.
 *
 * @param linearity The linearity mode used by text.
 * @param subpixelTextPositioning Whether the text should be positioned on fractional pixels (as
 *     opposed to rounding the glyphs to the closest pixel).
 */
class TextMotion constructor(
    val linearity: Linearity,
    val subpixelTextPositioning: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextMotion) return false

        if (linearity != other.linearity) return false
        if (subpixelTextPositioning != other.subpixelTextPositioning) return false

        return true
    }

    override fun hashCode(): Int {
        var result = linearity.hashCode()
        result = 31 * result + subpixelTextPositioning.hashCode()
        return result
    }

    /**
     * Compared by equals against the two presets; any other combination, such as balanced
     * linearity, prints "Invalid".
     */
    override fun toString(): String = when (this) {
        staticMotion -> "TextMotion.Static"
        animatedMotion -> "TextMotion.Animated"
        else -> "Invalid"
    }

    companion object {

        val staticMotion: TextMotion = TextMotion(
            linearity = Linearity.fidelity,
            subpixelTextPositioning = false
        )

        /**
         * Private, so only staticMotion is public, but toString still needs it to recognize the
         * animated preset.
         */
        private val animatedMotion: TextMotion = TextMotion(
            linearity = Linearity.linear,
            subpixelTextPositioning = true
        )
    }

    /**
     * The private constructor limits Linearity to the three companion values.
     */
    @JvmInline
    value class Linearity private constructor(private val value: Int) {

        companion object {
            val linear: Linearity = Linearity(1)
            val fidelity: Linearity = Linearity(2)
            val balanced: Linearity = Linearity(3)
        }
    }
}
