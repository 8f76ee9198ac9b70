package util

/**
 * Returns null instead of the NaN that average() gives for an empty list.
 */
object ListUtils {
    /**
     * The mean of the values, or null when there are none.
     */
    fun average(values: List<Double>): Double? = if (values.isEmpty()) null else values.average()
}
