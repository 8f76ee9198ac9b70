/*
 * A link span that applies URLSpan's default styling, then overrides the underline, color and
 * typeface with the constructor values; by default it has no underline and a bold typeface.
 */
package app.bottomsheet

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.URLSpan

class StyledUrlSpan(
    url: String,
    private val underlined: Boolean = false,
    private val color: Int, private val typeface: Typeface = Typeface.DEFAULT_BOLD
) : URLSpan(url) {
    override fun updateDrawState(drawState: TextPaint) {
        super.updateDrawState(drawState)
        drawState.apply {
            isUnderlineText = underlined
            drawState.color = this@StyledUrlSpan.color
            drawState.typeface = this@StyledUrlSpan.typeface

        }
    }
}
