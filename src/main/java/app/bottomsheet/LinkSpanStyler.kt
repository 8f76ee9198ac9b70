/*
 * Parses HTML and swaps each link span it contains for a styled one with the given underline,
 * color and typeface, at the same range.
 */
package app.bottomsheet

import android.content.Context
import android.graphics.Typeface
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.URLSpan
import androidx.core.content.ContextCompat
import ch.syritra.R

fun String.applyLinkStyle(
    context: Context,
    underlined: Boolean = false,
    color: Int = R.color.red_syritra,
    typeface: Typeface = Typeface.DEFAULT_BOLD
): Spannable {
    val spanned = Html.fromHtml(
        this,
        Html.FROM_HTML_MODE_COMPACT
    )
    // color is a resource ID, so it is resolved to an actual color value once here.
    val colorResource = ContextCompat.getColor(context, color)
    val spannable = SpannableString.valueOf(spanned)
    val length = this.length
    val urlSpans = spannable.getSpans(0, length, URLSpan::class.java)
    for (span in urlSpans) {
        val startIndex = spannable.getSpanStart(span)
        val endIndex = spannable.getSpanEnd(span)
        // The plain URLSpan is removed first so only the styled span remains over that range.
        spannable.removeSpan(span)
        val styledURLSpan = StyledUrlSpan(
            url = span.url,
            underlined = underlined,
            color = colorResource,
            typeface = typeface
        )
        spannable.setSpan(styledURLSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
    return spannable
}
