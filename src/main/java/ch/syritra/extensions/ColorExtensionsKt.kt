/*
 * Formats a map color as '#' followed by its packed ARGB value in hex digits.
 */
package ch.syritra.extensions

import io.ralmetra.mapscore.shared.graphics.common.Color

public fun Color.toHexString(): String {
    return "#${Integer.toHexString(android.graphics.Color.argb(this.a, this.r, this.g, this.b))}"
}
