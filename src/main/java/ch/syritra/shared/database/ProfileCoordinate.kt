/*
 * Holds one serializable profile point: a Swiss coordinate with its height and percentage.
 */
package ch.syritra.shared.database

import ch.syritra.shared.map.SwissCoordinate
import java.io.Serializable

data class ProfileCoordinate(
    val coordinate: SwissCoordinate,
    val height: Float,
    val percentage: Float
) : Serializable
