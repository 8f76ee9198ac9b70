/*
 * Turns HTML into spans, converts bracketed label-and-URL markup into styled link spans, and
 * colors a replaced substring.
 */
package app.bottomsheet

import android.content.Context
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import ch.syritra.R

object HtmlText {

    private val LINK_PATTERN = Regex("\\[([\\w\\s\\d]*)\\]\\((https://.*?)\\)")

    @Suppress("DEPRECATION")
    fun toSpanned(htmlString: String): Spanned {
        return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY)
    }

    fun String.applyLinkStyle(context: Context): Spannable {
        var linkedString = SpannableStringBuilder(this)
        var match = LINK_PATTERN.find(linkedString)
        while (match != null) {
            val label = match.groupValues[1]
            val url = match.groupValues[2]
            linkedString = linkedString.replace(
                match.range.first,
                match.range.last + 1,
                label
            )
            val span = StyledUrlSpan(
                url = url,
                color = ContextCompat.getColor(context, R.color.red_syritra)
            )
            linkedString.setSpan(span, match.range.first, match.range.first + label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            match = LINK_PATTERN.find(linkedString)
        }
        return linkedString
    }

    fun highlightText(text: String, lookup: String, replacement: String, color: Int): SpannableString {
        // lookup must occur in text, since a missing one gives a negative span start; only the
        // first replaced occurrence is colored.
        val startIndex = text.indexOf(lookup)
        val endIndex = startIndex + replacement.length
        return SpannableString(text.replace(lookup, replacement)).apply {
            setSpan(ForegroundColorSpan(color), startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }
}
