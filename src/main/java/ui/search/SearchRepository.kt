package ui.search

import app.bottomsheet.Dispatchers
import ch.syritra.search.model.PoiSearchResultList
import kotlinx.coroutines.withContext

/**
 * Runs the POI and place search of [searchService] on the IO dispatcher.
 */
class SearchRepository(
    private val searchService: SearchService,
    private val dispatchers: Dispatchers,
) {
    /**
     * Callers may be on any dispatcher; the request itself always runs on dispatchers.io.
     */
    suspend fun searchPois(text: String, includePois: Boolean): PoiSearchResultList = withContext(dispatchers.io) {
        searchService.searchPois(text, includePois)
    }
}
