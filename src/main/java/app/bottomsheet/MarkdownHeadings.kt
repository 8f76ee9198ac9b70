/*
 * Bolds lines that start with "# " and strips that marker, copying the text between headings
 * unchanged.
 */
package app.bottomsheet

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan

object MarkdownHeadings {

    @JvmStatic
    fun formatHeadings(text: String): Spannable {
        // A heading needs a newline on both sides, and the trailing one is consumed, so a heading
        // right after another or on the first line is skipped.
        val pattern = "\\n(# .*)\\n".toRegex()
        val headings = pattern.findAll(text)
            .map { it.groupValues[1] }
        var builder = SpannableStringBuilder()
        var position = 0
        for (heading in headings) {
            val headingStart = text.indexOf(heading, startIndex = position)
            builder.append(text.substring(position, headingStart))
            // Start is read before the append and end from its result, so only the text after "# "
            // is bold.
            builder.setSpan(
                StyleSpan(Typeface.BOLD),
                builder.length,
                builder.append(heading.substringAfter(' ')).length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            position = headingStart + heading.length
        }
        builder.append(text.substring(position))
        return SpannableString.valueOf(builder)
    }
}
