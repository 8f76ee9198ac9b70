/*
 * Combines a route id with one overall StageDetail and its list of stages.
 */
package ch.syritra.shared.database

data class RouteDetail(val routeId: Int, val detail: StageDetail, val stages: ArrayList<StageDetail>) : java.io.Serializable
