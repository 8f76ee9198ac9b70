/*
 * Serializable photo record tied to a route and an optional stage, placed at x and y coordinates.
 */
package ch.syritra.shared.database

import java.io.Serializable
import java.util.HashMap

data class PhotoPoi(
    val id: Int,
    val routeId: Int,
    val stageId: Int?,
    val x: Double,
    val y: Double,
    val url: String,
    val thumbnailUrl: String,
    val author: HashMap<String, String?>
) : Serializable
