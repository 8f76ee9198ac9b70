/*
 * A serializable route or stage summary whose title, start and end text may each be null.
 */
package ch.syritra.shared.database

import java.io.Serializable

data class RouteOverview(
  val routeId: Int,
  val stageId: Int?,
  val type: MobilityType,
  val title: String?,
  val start: String?,
  val end: String?
) : Serializable
