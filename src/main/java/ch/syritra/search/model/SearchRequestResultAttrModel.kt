/*
 * Data holder for the attributes of one search hit, all of them optional.
 */
package ch.syritra.search.model

import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so keys missing from the JSON fall back to null or zero.
 */
@JsonClass(generateAdapter = true)
data class SearchRequestResultAttrModel(
  val origin: String? = null,
  val geom_quadindex: String? = null
  ,
  val lat: Double = 0.0,

  val lon: Double = 0.0,

  val x: Float = 0.0F,

  val y: Float = 0.0F,
  val zoomlevel: Float = 0.0F,
  val geom_st_box2d: String? = null,
  val rank: Int = 0,
  val num: Int = 0
  ,
  val detail: String? = null
  ,
  val label: String? = null
)
