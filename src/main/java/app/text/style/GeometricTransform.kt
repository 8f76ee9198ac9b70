package app.text.style

/**
 * The data class used for changing the geometry of a text.
 *
 * @param scaleX Horizontal scaling applied to glyphs. Default is 1.0.
 * @param skewX A skew applied to the glyphs. Default is 0.
 */
class GeometricTransform(val scaleX: Float = 1f, val skewX: Float = 0f) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeometricTransform) return false

        if (scaleX != other.scaleX) return false
        if (skewX != other.skewX) return false

        return true
    }

    /**
     * Combines both fields with the multiplier 31, matching the two fields compared in equals.
     */
    override fun hashCode(): Int {
        var result = scaleX.hashCode()
        result = 31 * result + skewX.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextGeometricTransform(scaleX=$scaleX, skewX=$skewX)"
    }

    companion object {
        /**
         * Kept as one shared instance, so every read of default returns the same object.
         */
        private val defaultInstance = GeometricTransform(scaleX = 1f, skewX = 0f)

        /**
         * A geometry transformation object with all values set to defaults
         */
        val default get() = defaultInstance
    }

}
