/*
 * Holds an icon kind with optional text, compared by value and Java-serializable.
 */
package ch.syritra.shared.map

data class SegmentIcon(val type: SegmentIconType, val text: String?) : java.io.Serializable
