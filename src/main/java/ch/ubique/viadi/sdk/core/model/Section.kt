/*
 * Holds one section between two checkpoints, read and written through a Moshi adapter: both
 * checkpoints and the leg type are required, other fields are nullable, and hints default to
 * empty.
 */
package ch.ubique.viadi.sdk.core.model

import com.squareup.moshi.JsonClass
import app.transport.LegType

@JsonClass(generateAdapter = true)
open class Section(
    open val from: Checkpoint,
    open val to: Checkpoint,
    open val route: Route?,
    open val distance: Int?,
    open val polyline: String?,
    open val prePolyline: String?,
    open val postPolyline: String?,
    open val publibikeNetwork: String?,
    open val rentalServiceName: String?,
    open val mobilityCarAvailableUntil: Long?,
    open val type: LegType,
    open val hints: List<Hint> = emptyList(),
)
