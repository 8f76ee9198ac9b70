/*
 * Profile point whose percentage, unlike coordinate and height, stays reassignable.
 */
package app.tracker

import ch.syritra.shared.map.SwissCoordinate

data class MutableProfileCoordinate(
    val coordinate: SwissCoordinate,
    val height: Float,
    var percentage: Float
)
