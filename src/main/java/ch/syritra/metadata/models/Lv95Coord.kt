/*
 * Holds a point as east and north, plus an optional elevation.
 */
package ch.syritra.metadata.models

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Lv95Coord(
    val east: Float,
    val north: Float,
    val elevation: Float?,
)
