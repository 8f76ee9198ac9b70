/*
 * Serializable record of one route point of interest; its description and photo URL are optional.
 */
package ch.syritra.shared.database

import ch.syritra.shared.map.SwissCoordinate

import java.io.Serializable

data class MyRoutePoi(
    val id: Long,
    val title: String,
    val coordinate: SwissCoordinate,
    val descriptionText: String?,
    val photoUrl: String?,
) : Serializable
