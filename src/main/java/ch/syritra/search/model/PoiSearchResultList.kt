/*
 * Data holder for a POI search response: three result lists plus a places model.
 */
package ch.syritra.search.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PoiSearchResultList(
    val accomodation: List<PoiSearchResult>,
    val services: List<PoiSearchResult>,
    val publicTransport: List<PoiSearchResult>,
    val places: SearchRequestResultModel,
)
