/*
 * Holds a route, optional stage, mobility type and sort position, and is serializable.
 */
package ch.syritra.shared.database

import java.io.Serializable

data class RouteFavorite(
  val routeId: Int,
  val stageId: Int?,
  val type: MobilityType,
  val sortOrder: Int
) : Serializable
