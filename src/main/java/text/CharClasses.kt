/*
 * Sorts single characters into punctuation or blank, joining a small fixed marker set with Java's
 * Unicode category checks.
 */
package text

private fun isMarkerChar(c: Char): Boolean = c in "$^`"

fun isPunctuation(c: Char): Boolean =
  isMarkerChar(c) ||
    when (Character.getType(c)) {
      Character.CONNECTOR_PUNCTUATION.toInt(),
      Character.DASH_PUNCTUATION.toInt(), // hyphen & others
      Character.START_PUNCTUATION.toInt(),
      Character.END_PUNCTUATION.toInt(),
      Character.INITIAL_QUOTE_PUNCTUATION.toInt(),
      Character.FINAL_QUOTE_PUNCTUATION.toInt(),
      Character.OTHER_PUNCTUATION.toInt(),
      Character.MATH_SYMBOL.toInt()
      -> true
      else -> false
    }

/**
 * The null character also counts as blank, beside Unicode space separators and whitespace.
 */
fun isBlankChar(c: Char): Boolean = c == '\u0000' || Character.isSpaceChar(c) || c.isWhitespace()
