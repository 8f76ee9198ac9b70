/*
 * A named place with coordinates, a LocationType, optional split name parts and a station id, read
 * and written by LocationJsonAdapter.
 */
package ch.ubique.viadi.sdk.core.model

import app.transport.LocationType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Location(
    val name: String,
    val splitMainPart: String?,
    val splitSecondaryPart: String?,
    val latitude: Double,
    val longitude: Double,
    val type: LocationType,
    val stationId: String?,
)
