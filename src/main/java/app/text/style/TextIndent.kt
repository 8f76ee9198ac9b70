package app.text.style

import unit.UnitValue
import unit.intToSp

/**
 * Defines an indentation for a paragraph
 *
 * @param firstLine The indentation applied to the first line.
 * @param restLine The indentation applied to the rest of the lines.
 */
class TextIndent(
    val firstLine: UnitValue = intToSp(0),
    val restLine: UnitValue = intToSp(0)
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextIndent) return false

        if (firstLine != other.firstLine) return false
        if (restLine != other.restLine) return false

        return true
    }

    /**
     * Combines both indents, matching the two values compared in equals.
     */
    override fun hashCode(): Int {
        var result = firstLine.hashCode()
        result = 31 * result + restLine.hashCode()
        return result
    }

    override fun toString(): String {
        return "TextIndent(firstLine=$firstLine, restLine=$restLine)"
    }

    companion object {
        /**
         * A getter, not an initialized property, so it reads defaultInstance at call time even
         * though that is declared below.
         */
        val default get() = defaultInstance
        private val defaultInstance = TextIndent()
    }
}
