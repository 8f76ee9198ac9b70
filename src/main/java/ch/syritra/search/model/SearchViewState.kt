/*
 * Bundles recent search terms, optional routes and an optional POI request state together.
 */
package ch.syritra.search.model

import app.route.RouteWithIcon

import network.RequestState

data class SearchViewState(
    val recentSearchTerms: List<String>,
    val routes: List<RouteWithIcon>?,
    val poiRequestState: RequestState<PoiSearchResultList>?
)
