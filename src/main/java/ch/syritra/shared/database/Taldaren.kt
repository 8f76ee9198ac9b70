/*
 * Holds one Taldaren record as an immutable data class with an id, optional start, intermediate
 * and end coordinates, two coordinate lines, optional text fields and a list of land ids.
 */
package ch.syritra.shared.database

import ch.syritra.shared.map.SwissCoordinate
import java.io.Serializable

/**
 * Java serialization needs every field to be serializable, so SwissCoordinate instances must be
 * too. The ArrayList fields are themselves Serializable, and the generated equals compares them by
 * content.
 */
data class Taldaren(
    val id: Int,
    val startCoordinates: SwissCoordinate?,
    val intermediateCoordinates: SwissCoordinate?,
    val endCoordinates: SwissCoordinate?,
    val symbolStartEnd: String?,
    val symbolIntermediate: String?,
    val closedWayLine: ArrayList<SwissCoordinate>,
    val detourLine: ArrayList<SwissCoordinate>,
    val title: String?,
    val duration: String?,
    val reason: String?,
    val summary: String?,
    val pdfUrl: String?,
    val pdfText: String?,
    /**
     * Content provider of detour
     */
    val contentProvider: String?,
    val additionalInfoUrl: String?,
    val type: String?,
    val stateValidate: String?,
    val landIds: ArrayList<Int>,
) : Serializable
