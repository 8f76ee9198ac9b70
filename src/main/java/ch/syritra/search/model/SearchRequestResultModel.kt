package ch.syritra.search.model

import com.squareup.moshi.JsonClass

/**
 * Helper class to parse search request result
 */
@JsonClass(generateAdapter = true)
data class SearchRequestResultModel(
    val isFuzzy: Boolean = false, val results: List<Lv95SearchRequestResultItemModel>? = null
)
