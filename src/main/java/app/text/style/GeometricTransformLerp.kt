/*
 * Blends two transforms by interpolating scaleX and skewX separately with one fraction.
 */
package app.text.style

import app.math.lerp

fun lerp(start: GeometricTransform, stop: GeometricTransform, fraction: Float): GeometricTransform {
    return GeometricTransform(
        lerp(start.scaleX, stop.scaleX, fraction),
        lerp(start.skewX, stop.skewX, fraction)
    )
}
