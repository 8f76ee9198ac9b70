/*
 * Rounds to decimal places: 3.14159 with 2 digits gives 314 / 100.0 = 3.14.
 */
package ch.syritra.extensions

import kotlin.math.pow
import kotlin.math.roundToInt

public fun Double.roundToDigits(digits: Int): Double {
    val factor = 10.0.pow(digits.toDouble())
    return (this * factor).roundToInt() / factor
}
