/*
 * Combines x's float bits into the high word and y's into the low word.
 */
package unit

fun velocityOf(x: Float, y: Float): Long {
    return Velocity.pack((x.toBits().toLong() shl 32) or (y.toBits().toLong() and 0xFFFFFFFFL))
}
