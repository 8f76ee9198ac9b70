/*
 * Holds one transit route's display and vehicle data as an immutable Moshi-mapped value;
 * attributes, hims and sections default to empty lists and the two flags to false when JSON omits
 * them.
 */
package ch.ubique.viadi.sdk.core.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Route(
    val name: String,
    val infoName: String,
    val company: String,
    val companyName: String,
    val destination: String,
    val transportTypeIcon: Int,
    val extendedRouteType: Int,
    val tripId: String?,
    val vehicleId: String,
    val color: String,
    val textColor: String,
    val attributes: List<Attribute> = listOf(),
    val hasInfo: Boolean = false,
    val hasTrouble: Boolean = false,
    val hims: List<ServiceAlert> = listOf(),
    val sections: List<IntermediateSection> = listOf(),
    val occupancy: Float?
)
