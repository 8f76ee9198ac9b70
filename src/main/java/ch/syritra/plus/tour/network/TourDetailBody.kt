/*
 * Carries a full tour as JSON and converts it to and from the stored MyRouteDetail. Decoding
 * replaces missing nullable values with defaults. Encoding copies every field, and each list
 * element goes through its own converter: Lv95Coordinate, TourProfileCoordinate or ZensaDex.
 */
package ch.syritra.plus.tour.network

import ch.syritra.shared.database.MyRouteDetail
import com.squareup.moshi.JsonClass

/**
 * Full tour detail as serialized in JSON.
 */
@JsonClass(generateAdapter = true)
data class TourDetailBody(
  val identifier: Long?,
  val name: String?,
  val date: String?,
  val modifiedAt: Long?,
  val coordinates: List<Lv95Coordinate>,
  val anchorPoints: List<Lv95Coordinate>,
  val profile: List<TourProfileCoordinate>,
  val pois: List<ZensaDex>,
  val totalUp: Double?,
  val totalDown: Double?,
  val length: Double?,
  val bikeTime: Double,
  val hikingTime: Double,
  val winterHiking: Double,
  val snowshoeTime: Double,
  val timeType: Int?,
  val bikeSpeed: Int,
  val opacity: Float,
  val color: String,
  val filterId: Long?,
  val filterName: String?
) {
  /**
   * The defaults are identifier 0, an empty name, modifiedAt set to the current time, totalUp,
   * totalDown and length 0.0, and timeType 0. The fields date, filterId and filterName stay null.
   * Each list is copied into a new ArrayList. For example, a body whose totalUp is null yields
   * totalUp 0.0, so encoding it again produces 0.0 rather than null.
   */
  fun toMyRouteDetail(): MyRouteDetail = MyRouteDetail(
    identifier = identifier ?: 0L,
    name = name ?: "",
    date = date,
    modifiedAt = modifiedAt ?: System.currentTimeMillis(),
    coordinates = ArrayList(coordinates.map { it.toSwissCoordinate() }),
    anchorPoints = ArrayList(anchorPoints.map { it.toSwissCoordinate() }),
    profile = ArrayList(profile.map { it.toProfileCoordinate() }),
    pois = ArrayList(pois.map { it.toMyRoutePoi() }),
    totalUp = totalUp ?: 0.0,
    totalDown = totalDown ?: 0.0,
    length = length ?: 0.0,
    bikeTime = bikeTime,
    hikingTime = hikingTime,
    winterHiking = winterHiking,
    snowshoeTime = snowshoeTime,
    timeType = timeType ?: 0,
    bikeSpeed = bikeSpeed,
    opacity = opacity,
    color = color,
    filterId = filterId,
    filterName = filterName
  )

  companion object {
    // Copies each field as it is. A route first decoded from a body with no identifier therefore
    // comes back with identifier 0 rather than null.
    fun fromMyRouteDetail(route: MyRouteDetail): TourDetailBody = TourDetailBody(
      identifier = route.identifier,
      name = route.name,
      date = route.date,
      modifiedAt = route.modifiedAt,
      coordinates = route.coordinates.map { Lv95Coordinate.fromSwissCoordinate(it) },
      anchorPoints = route.anchorPoints.map { Lv95Coordinate.fromSwissCoordinate(it) },
      profile = route.profile.map { TourProfileCoordinate.fromProfileCoordinate(it) },
      pois = route.pois.map { ZensaDex.fromMyRoutePoi(it) },
      totalUp = route.totalUp,
      totalDown = route.totalDown,
      length = route.length,
      bikeTime = route.bikeTime,
      hikingTime = route.hikingTime,
      winterHiking = route.winterHiking,
      snowshoeTime = route.snowshoeTime,
      timeType = route.timeType,
      bikeSpeed = route.bikeSpeed,
      opacity = route.opacity,
      color = route.color,
      filterId = route.filterId,
      filterName = route.filterName
    )
  }
}
