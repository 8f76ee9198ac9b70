/*
 * Holds one search hit's id, weight and optional attributes, each with a default.
 */
package ch.syritra.search.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Lv95SearchRequestResultItemModel(
    val id: Long = 0,
    val weight: Int = 0,
    val attrs: SearchRequestResultAttrModel? = null,
)
