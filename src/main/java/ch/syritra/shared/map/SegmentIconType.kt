/*
 * Lists the four kinds of icon that a SegmentIcon can carry.
 */
package ch.syritra.shared.map

enum class SegmentIconType {
	START,
	PAUSE,
	RESUME,
	STOP
}
