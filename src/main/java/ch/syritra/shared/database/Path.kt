/*
 * Serializable record of a coordinate line, flagged when it runs one way only.
 */
package ch.syritra.shared.database

import ch.syritra.shared.map.SwissCoordinate

import java.io.Serializable
import java.util.ArrayList

data class Path(
    val coordinates: ArrayList<SwissCoordinate>,
    val oneWay: Boolean,
) : Serializable
