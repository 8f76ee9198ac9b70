/*
 * Blends two indents by interpolating firstLine and restLine separately via lerpUnitValue.
 */
package app.text.style

import text.lerpUnitValue

fun lerp(start: TextIndent, stop: TextIndent, fraction: Float): TextIndent {
    return TextIndent(
        lerpUnitValue(start.firstLine, stop.firstLine, fraction),
        lerpUnitValue(start.restLine, stop.restLine, fraction)
    )
}
