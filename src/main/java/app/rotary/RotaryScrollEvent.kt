/*
 * Value describing one rotary scroll step: vertical and horizontal pixel deltas plus an uptime
 * timestamp. The equals, hashCode and toString methods are written by hand over these same three
 * private fields, so two events are equal only when all three match.
 */
package app.rotary

class RotaryScrollEvent(
    /**
     * The vertical scroll amount, in pixels.
     */
    private val verticalScrollPixels: Float,
    /**
     * The horizontal scroll amount, in pixels.
     */
    private val horizontalScrollPixels: Float,
    private val uptimeMillis: Long
) {
    override fun equals(
        other: Any?
    ): Boolean {
        if (other !is RotaryScrollEvent) return false
        return (
            other.verticalScrollPixels == verticalScrollPixels &&
                other.horizontalScrollPixels == horizontalScrollPixels &&
                other.uptimeMillis == uptimeMillis
            )
    }

    override fun hashCode(): Int {
        // Hash combines the three fields in declaration order with the usual 31 multiplier,
        // matching the fields compared in equals.
        var result = verticalScrollPixels.hashCode()
        result = 31 * result + horizontalScrollPixels.hashCode()
        result = 31 * result + uptimeMillis.hashCode()
        return result
    }

    override fun toString() =
        "RotaryScrollEvent(" +
            "verticalScrollPixels=$verticalScrollPixels," +
            "horizontalScrollPixels=$horizontalScrollPixels," +
            "uptimeMillis=$uptimeMillis" +
            ")"
}
