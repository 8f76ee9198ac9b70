package ch.ubique.viadi.sdk.core.model

import com.squareup.moshi.JsonClass
import app.transport.LegType

/**
 * Concrete departure section that adds rail service info to the fields shared by every Section.
 */
@JsonClass(generateAdapter = true)
data class DepartureSection(
  override val from: Checkpoint,
  override val to: Checkpoint,

  override val route: Route?,

  override val distance: Int?,

  /**
   * Polyline encoded path of this section.
   */
  override val polyline: String?,

  /**
   * Polyline encoded prePolyline
   */
  override val prePolyline: String?,

  /**
   * Polyline encoded postPolyline
   */
  override val postPolyline: String?,

  /**
   * In case of shared mobility
   */
  override val publibikeNetwork: String?,

  /**
   * In case of shared services
   */
  override val rentalServiceName: String?,

  /**
   * In case of mobility car availability deadline
   */
  override val mobilityCarAvailableUntil: Long?,

  /**
   * Used to describe the section type
   */
  override val type: LegType,

  /**
   * Additional hints
   */
  override val hints: List<Hint>,

  /**
   * More information about the used rails services in this section
   */
  val railServiceInfos: List<RailServiceInfo>?
) : Section(
  from, to, route, distance, polyline, prePolyline, postPolyline, publibikeNetwork,
  rentalServiceName, mobilityCarAvailableUntil, type, hints
)
