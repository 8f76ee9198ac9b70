package ch.syritra.search.model

import route.Route2

import network.RequestState

/**
 * routes and poiRequestState may be null; recentSearchTerms may not.
 */
data class SearchViewState(
    val recentSearchTerms: List<String>,
    val routes: List<Route2>?,
    val poiRequestState: RequestState<PoiSearchResultList>?
)
