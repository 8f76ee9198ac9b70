/*
 * Holds one saved route as an immutable, Serializable record: its coordinates, anchor points,
 * elevation profile and POIs, plus totals, times and display settings.
 */
package ch.syritra.shared.database

import ch.syritra.shared.map.SwissCoordinate

import java.io.Serializable
import java.util.ArrayList

/**
 * The lists are declared as ArrayList, which is Serializable, so Java serialization can write
 * them; date, filterId and filterName may be null.
 */
data class MyRouteDetail(
    val identifier: Long,
    val name: String,
    val date: String?,
    val modifiedAt: Long,
    val coordinates: ArrayList<SwissCoordinate>,
    val anchorPoints: ArrayList<SwissCoordinate>,
    val profile: ArrayList<ProfileCoordinate>,
    val pois: ArrayList<MyRoutePoi>,
    val totalUp: Double,
    val totalDown: Double,
    val length: Double,
    val bikeTime: Double,
    val hikingTime: Double,
    val winterHiking: Double,
    val snowshoeTime: Double,
    val timeType: Int,
    val bikeSpeed: Int,
    val opacity: Float,
    val color: String,
    val filterId: Long?,
    val filterName: String?,
) : Serializable
