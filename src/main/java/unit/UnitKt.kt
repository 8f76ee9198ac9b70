/*
 * Helpers over Long values packed by UnitValue: they build sp values, detect the unspecified type
 * and interpolate two values of the same unit.
 */
package unit

import app.math.lerp

fun doubleToSp( value: Double): Long {
    return UnitValue.packUnit(UnitType.sp,  value.toFloat())
}

fun intToSp( value: Int): Long {
    return UnitValue.packUnit(UnitType.sp,  value.toFloat())
}

fun isUnspecified(l: Long): Boolean {
    return UnitValue.getUnitTypeBits(l) == 0L
}

fun lerp(
    start: Long,
    stop: Long,
    fraction: Float
): Long {
    checkSameUnit(start, stop)
    // The result keeps start's type bits and interpolates only the floats held in the low word.
    return UnitValue.packUnit(UnitValue.getUnitTypeBits(start), lerp(UnitValue.getValue(start), UnitValue.getValue(stop), fraction))
}

fun checkSameUnit(
    start: Long,
    stop: Long
) {
    // Unspecified operands are rejected before the type comparison.
    if (isUnspecified(start) || isUnspecified(stop)) {
        throw IllegalArgumentException("Cannot perform operation for Unspecified type.")
    }

    require(
        UnitValue.getUnitTypeValue(start) == UnitValue.getUnitTypeValue(stop)
    ) {
        "Cannot perform operation for ${UnitType(UnitValue.getUnitTypeValue(start))} and ${UnitType(UnitValue.getUnitTypeValue(stop))}"
    }
}
