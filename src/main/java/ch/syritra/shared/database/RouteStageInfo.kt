/*
 * Ties a route, an optional stage and a mobility type to a float distance.
 */
package ch.syritra.shared.database

import java.io.Serializable

data class RouteStageInfo(val type: MobilityType, val routeId:Int, val stageId:Int?, val distance:Float): Serializable
