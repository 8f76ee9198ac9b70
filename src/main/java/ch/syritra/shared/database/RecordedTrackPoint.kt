/*
 * Pairs a SwissCoordinate with its timestamp as one serializable track point.
 */
package ch.syritra.shared.database

import ch.syritra.shared.map.SwissCoordinate

data class RecordedTrackPoint(val coordinate: SwissCoordinate, val timestamp: Long): java.io.Serializable
