/*
 * Three line styles, in the order PLAIN, DOTTED, DASHED.
 */
package ch.syritra.shared.map

enum class LineType {
    PLAIN,
    DOTTED,
    DASHED
}
