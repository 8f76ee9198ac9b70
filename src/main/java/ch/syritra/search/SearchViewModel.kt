/*
 * Drives a search screen from three state sources: recent search terms, route search results and
 * the state of a POI request, merged into one SearchViewState. Recent terms are read from the user
 * database at construction and read again after each added term. search starts the route lookup
 * and the POI lookup as two jobs, cancelling any previous pair so that an older query does not
 * overwrite a newer one. clearSearch cancels both jobs and resets both result sources to null.
 */
package ch.syritra.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bottomsheet.Dispatchers
import app.map.environment.UserDatabaseHolder
import app.metadata.MetadataRepository
import app.route.RouteWithIcon
import ch.syritra.search.model.PoiSearchResultList
import ch.syritra.search.model.SearchViewState
import ch.syritra.shared.database.MobilityType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import network.RequestState
import ui.search.SearchRepository

class SearchViewModel(
    private val userManager: UserDatabaseHolder,
    private val searchRepository: SearchRepository,
    private val metadataRepository: MetadataRepository,
    private val dispatchers: Dispatchers,
) : ViewModel() {
    private val recentSearchTerms = MutableStateFlow(listOf<String>())
    /**
     * null means no search has run or it was cleared, which differs from an empty result list.
     */
    private val searchResults = MutableStateFlow<List<RouteWithIcon>?>(null)
    private val poiResults = MutableStateFlow<RequestState<PoiSearchResultList>?>(null)
    /**
     * This builds a new SearchViewState whenever any source changes. It is a cold flow, so each
     * collector of viewState runs its own combine.
     */
    private val viewStateFlow = combine(recentSearchTerms, searchResults, poiResults,
        transform = { terms, results, pois ->
            SearchViewState(terms, results, pois)
        })

    /**
     * These jobs are kept so that a new search or clearSearch can cancel the requests still
     * running.
     */
    private var searchJob: Job? = null
    private var resultJob: Job? = null

    init {
        loadRecentSearchTerms()
    }

    val viewState: Flow<SearchViewState>
        get() = viewStateFlow

    private fun loadRecentSearchTerms() {
        viewModelScope.launch(dispatchers.io) {
            val lastSearchItems = userManager.userDatabase.shortlySearchedItems()
            recentSearchTerms.value = lastSearchItems
        }
    }

    fun addRecentSearch(text: String) {
        viewModelScope.launch(dispatchers.io) {
            userManager.userDatabase.addSearchItem(text)
            // The terms are re-read from the database rather than appended in memory, so the list
            // matches what was stored.
            loadRecentSearchTerms()
        }
    }

    fun clearSearch() {
        searchJob?.cancel()
        resultJob?.cancel()
        searchResults.value = null
        poiResults.value = null
    }

    fun search(text: String, includePois: Boolean, mobilityType: MobilityType) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            searchResults.value = metadataRepository.search(text, includePois, mobilityType)
        }
        resultJob?.cancel()
        resultJob = viewModelScope.launch {
            // Loading is published first. If the job is cancelled, this state stays until
            // clearSearch or the next search replaces it.
            poiResults.value = RequestState.LoadingState
            try {
                val pois = searchRepository.searchPois(text, includePois)
                poiResults.value = RequestState.SuccessState(pois)
            } catch (cancellationException: CancellationException) {
                // don't update state, because poi search job has been cancelled
            } catch (throwable: Exception) {
                // Any other failure is kept as ErrorState instead of propagating out of the
                // coroutine.
                poiResults.value = RequestState.ErrorState(throwable)
            }
        }
    }
}
