/*
 * Runs a search bottom sheet: text typed into the search field goes to a search view model along
 * with the map's current season and mobility type, and each view state it emits becomes one flat
 * list of headers, result rows and placeholders for a single adapter. Result rows call back into
 * one listener, which hides the keyboard, asks the map to show the chosen route, point or
 * location, and then stores the typed query as a recent search. The view binding exists only
 * between onViewCreated and onDestroyView. The sheet layout must be handed in before focus or
 * clicks try to expand the sheet.
 */
package ui.search

import app.hilt.HiltSheetFragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.bottomsheet.MobilityResources
import app.bottomsheet2.BottomSheetType
import android.collectWhenStarted
import app.ui.binding.SearchBinding
import ch.syritra.R
import ch.syritra.extensions.KeyboardUtils
import ch.syritra.extensions.MainThreadRunner
import ch.syritra.map.MapViewModel
import ch.syritra.map.Season
import ch.syritra.search.SearchViewModel
import ch.syritra.search.model.PoiSearchResult
import ch.syritra.search.model.PoiSearchResultList
import ch.syritra.search.model.SearchRequestResultModel
import ch.syritra.search.model.SearchResultModel
import ch.syritra.search.model.SearchViewState
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.Poi
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.bottomsheet2.BottomSheetLayout
import search.results.EmptyResultItem
import search.results.HistoryResultItem
import search.results.LocationResultItem
import search.results.PoiErrorItem
import search.results.PoiLoadingItem
import search.results.PoiResultItem
import search.results.RouteResultItem
import search.results.SectionHeaderItem
import adapter.RouteListAdapter
import adapter.SearchListItem
import network.RequestState
import app.route.RouteWithIcon
import analytics.Analytics

class SearchFragment : HiltSheetFragment() {
    companion object {
        @JvmStatic
        fun newInstance() = SearchFragment()
    }

    /**
     * Callbacks handed to every result item, so that list rows never talk to the map or the view
     * models directly.
     */
    interface SearchResultListener {
        fun onRouteClick(route: RouteWithIcon)

        fun onPoiClick(poi: Poi)

        fun onClearClick()

        fun onSearchTermClick(searchTerm: String)

        fun onLocationClick(location: SearchResultModel)
    }

    /**
     * Scoped to the activity, so season and mobility type are read from the same instance the map
     * uses; the search view model belongs to this fragment only.
     */
    private val mapViewModel: MapViewModel by activityViewModels()
    private val searchViewModel: SearchViewModel by viewModels()

    /**
     * Set in onViewCreated and cleared in onDestroyView; code that runs outside that window must
     * not go through requireBinding.
     */
    private var binding: SearchBinding? = null
    /**
     * Created once in onCreate and kept for the fragment's whole life, so it is reused when the
     * view is recreated.
     */
    private lateinit var resultsAdapter: RouteListAdapter

    override val sheetType = BottomSheetType.SEARCH

    private lateinit var bottomSheetLayout: BottomSheetLayout
    /**
     * Read afresh on each access; it throws if onBottomSheetLayoutCreated has not yet set
     * bottomSheetLayout.
     */
    private val bottomSheetBehavior get() = bottomSheetLayout.behavior

    override fun onBottomSheetLayoutCreated(bottomSheetLayout: View) {
        this.bottomSheetLayout = bottomSheetLayout as BottomSheetLayout
    }

    private val resultListener: SearchResultListener =
        object : SearchResultListener {
            override fun onRouteClick(route: RouteWithIcon) {
                KeyboardUtils.hideKeyboard(requireBinding.searchInput)
                mapInteraction.showRoute(route, null, null)
                submitSearch()
            }

            override fun onPoiClick(poi: Poi) {
                KeyboardUtils.hideKeyboard(requireBinding.searchInput)
                mapInteraction.showPoi(poi, true)
                submitSearch()
            }

            override fun onClearClick() {
                // Runs the search again for whatever text is already in the field, without
                // changing the field.
                search(requireBinding.searchInput.text.toString())
            }

            override fun onSearchTermClick(searchTerm: String) {
                // setText fires the text watcher, which starts the search for the term; setting
                // the selection to the term's length puts the cursor at the end.
                MainThreadRunner.runOnMainThread(this@SearchFragment) {
                    val searchInput = requireBinding.searchInput
                    KeyboardUtils.hideKeyboard(searchInput)
                    searchInput.setText(searchTerm)
                    searchInput.setSelection(searchTerm.length)
                }
            }

            override fun onLocationClick(location: SearchResultModel) {
                KeyboardUtils.hideKeyboard(requireBinding.searchInput)
                mapInteraction.showLocation(location)
                submitSearch()
            }
        }

    /**
     * Throws NullPointerException when no view exists, so callers must only run while the view is
     * alive.
     */
    private val requireBinding: SearchBinding
        get() = binding!!

    /**
     * Places section: null or empty results give the header plus one empty row. Otherwise at most
     * 30 places are listed, with the fixed entry placed before them when the query matches, so 45
     * places give a header and 30 rows, or 31 rows with the fixed entry.
     */
    private fun buildLocationItems(result: SearchRequestResultModel): List<SearchListItem> =
        buildList<SearchListItem> {
            add(SectionHeaderItem(R.string.search_results_section_orte))
            val query = requireBinding.searchInput.text.toString()
            val places = result.results?.map { SearchResultModel(it) }
            if (places.isNullOrEmpty()) {
                add(EmptyResultItem(R.string.search_no_results))
            } else {
                // Fixed extra result shown for a special query
                if (query.contains("examplesoft", ignoreCase = true)) {
                    val zh =
                        SearchResultModel(
                            "Examplesoft",
                            getString(R.string.sma_point_of_interest_type_place) + ", Zürich",
                            2683469f,
                            1247840f,
                            10.0f,
                        )
                    add(LocationResultItem(zh, resultListener))
                }
                places.take(30).forEach { add(LocationResultItem(it, resultListener)) }
            }
        }

    /**
     * Same shape as the service and public transport builders: a header, then one row per result,
     * or a single empty row when the list is empty.
     */
    private fun buildAccommodationItems(pois: List<PoiSearchResult>): List<SearchListItem> =
        buildList<SearchListItem> {
            add(SectionHeaderItem(R.string.search_results_section_uebernachten))
            if (pois.isNotEmpty()) {
                pois.forEach { add(PoiResultItem(it, resultListener)) }
            } else {
                add(EmptyResultItem(R.string.search_no_results))
            }
        }

    private fun buildPublicTransportItems(pois: List<PoiSearchResult>): List<SearchListItem> =
        buildList<SearchListItem> {
            add(SectionHeaderItem(R.string.search_results_section_oev))
            if (pois.isNotEmpty()) {
                pois.forEach { add(PoiResultItem(it, resultListener)) }
            } else {
                add(EmptyResultItem(R.string.search_no_results))
            }
        }

    private fun buildServiceItems(pois: List<PoiSearchResult>): List<SearchListItem> =
        buildList<SearchListItem> {
            add(SectionHeaderItem(R.string.search_results_section_service))
            if (pois.isNotEmpty()) {
                pois.forEach { add(PoiResultItem(it, resultListener)) }
            } else {
                add(EmptyResultItem(R.string.search_no_results))
            }
        }

    /**
     * Only a successful request adds the category sections; loading and error add nothing here
     * because buildPoiStateItems already shows their placeholder above the routes.
     */
    private fun buildPoiItems(searchState: RequestState<PoiSearchResultList>): List<SearchListItem> =
        buildList<SearchListItem> {
            when (searchState) {
                is RequestState.LoadingState -> {}
                is RequestState.SuccessState -> {
                    addAll(buildAccommodationItems(searchState.data.accomodation))
                    addAll(buildServiceItems(searchState.data.services))
                    addAll(buildPublicTransportItems(searchState.data.publicTransport))
                }
                is RequestState.ErrorState -> {}
            }
        }

    /**
     * Fills the top slot of the list: a loading row, an error row, or the places section once data
     * has arrived.
     */
    private fun buildPoiStateItems(searchState: RequestState<PoiSearchResultList>): List<SearchListItem> =
        buildList<SearchListItem> {
            when (searchState) {
                is RequestState.LoadingState -> add(PoiLoadingItem())
                is RequestState.SuccessState -> addAll(buildLocationItems(searchState.data.places))
                is RequestState.ErrorState -> add(PoiErrorItem(resultListener))
            }
        }

    /**
     * Each route's colour is resolved from its mobility type through the fragment's context, which
     * throws if the fragment is not attached.
     */
    private fun buildRouteItems(routes: List<RouteWithIcon>): List<SearchListItem> =
        buildList<SearchListItem> {
            add(SectionHeaderItem(R.string.search_results_section_routes))
            if (routes.isNotEmpty()) {
                routes.forEach {
                    val color =
                        ContextCompat.getColor(
                            requireContext(),
                            MobilityResources.getUiColor(it.route.mobilityType),
                        )
                    add(RouteResultItem(it, resultListener, color))
                }
            } else {
                add(EmptyResultItem(R.string.search_no_results))
            }
        }

    /**
     * The header is added even when there are no recent terms.
     */
    private fun buildHistoryItems(searchTerms: List<String>): List<SearchListItem> =
        buildList<SearchListItem> {
            add(SectionHeaderItem(R.string.search_results_section_searched))
            searchTerms.forEach { add(HistoryResultItem(it, resultListener)) }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.trackScreen(this, "Search")
        resultsAdapter = RouteListAdapter(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_search, container, false)

    /**
     * The adapter outlives the view, so it is detached from the recycler first; this has to happen
     * before binding is nulled, or requireBinding would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireBinding.searchResultsRecycler.adapter = null
        binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // The binding has to exist before setupListeners runs, because every listener reaches the
        // views through requireBinding.
        binding = SearchBinding.bind(view)
        setupListeners()
        requireBinding.searchResultsRecycler.apply {
            adapter = resultsAdapter
        }

        // Collection is tied to the view lifecycle, so states are rendered only while the view is
        // at least started.
        collectWhenStarted(viewLifecycleOwner, searchViewModel.viewState) { state ->
            renderState(state)
        }
    }

    /**
     * The order is fixed: the POI status or places, then routes, then the POI categories. For
     * example, a loading request with an empty route list gives a loading row, the routes header
     * and one empty row. History appears only when both routes and the POI request are null.
     */
    private fun renderState(state: SearchViewState) {
        val items =
            buildList<SearchListItem> {
                if (state.poiRequestState != null) {
                    addAll(buildPoiStateItems(state.poiRequestState))
                }
                if (state.routes != null) {
                    addAll(buildRouteItems(state.routes))
                }
                if (state.poiRequestState != null) {
                    addAll(buildPoiItems(state.poiRequestState))
                }
                if (state.routes == null && state.poiRequestState == null) {
                    addAll(buildHistoryItems(state.recentSearchTerms))
                }
            }

        resultsAdapter.submitList(items)
    }

    /**
     * Posted to the main thread. It only stores the query as a recent term; the search itself is
     * started by the text watcher.
     */
    private fun submitSearch() {
        MainThreadRunner.runOnMainThread(this) {
            doSearch()
        }
    }

    private fun doSearch() {
        val query = requireBinding.searchInput.text
        // Empty or null text is never stored as a recent search.
        if (!query.isNullOrEmpty()) {
            searchViewModel.addRecentSearch(query.toString())
        }
    }

    private fun search(text: String?) {
        // Clearing the field reaches this branch through the text watcher, so the view model's
        // results are cleared as well.
        if (text.isNullOrEmpty()) {
            searchViewModel.clearSearch()
        } else {
            // A null season counts as not summer, and a null mobility type falls back to NONE.
            val isSummer = mapViewModel.seasonLiveData.value == Season.SUMMER
            val mobilityType = mapViewModel.mobilityTypeLiveData.value ?: MobilityType.NONE
            searchViewModel.search(text, isSummer, mobilityType)
        }
    }

    private fun setupListeners() {
        requireBinding.apply {
            searchInputClear.setOnClickListener {
                clearSearchInput()
            }

            searchInput.addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int,
                    ) {}

                    override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int,
                    ) {}

                    // The clear button is hidden for blank text, but the search check only treats
                    // empty text specially. So "  " hides the button and is still sent to search.
                    override fun afterTextChanged(p0: Editable?) {
                        searchInputClear.visibility =
                            if (p0.isNullOrBlank()) {
                                View.GONE
                            } else {
                                View.VISIBLE
                            }
                        search(p0?.toString())
                    }
                },
            )

            // Only the search action is handled, and it returns true so the keyboard action is
            // consumed; every other action returns false and keeps its default behaviour.
            searchInput.setOnEditorActionListener { textView: TextView, actionId: Int, event: KeyEvent? ->
                onEditorAction(textView, actionId, event)
            }
            searchInput.onFocusChangeListener =
                View.OnFocusChangeListener { view, hasFocus -> onSearchFocusChanged(view, hasFocus) }
            searchInput.setOnClickListener { onSearchInputClick() }
            // Focus is requested once the manager has handed over the sheet, so the focus listener
            // expands it; the keyboard is shown only after the view is attached.
            searchInput.post {
                searchInput.requestFocus()
                showKeyboard()
            }
        }
    }

    private fun clearSearchInput() {
        requireBinding.searchInput.setText("")
    }

    private fun onEditorAction(
        textView: TextView,
        actionId: Int,
        event: KeyEvent?,
    ): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            submitSearch()
            KeyboardUtils.hideKeyboard(requireBinding.searchInput)
            return true
        }
        return false
    }

    private fun onSearchFocusChanged(
        view: View,
        hasFocus: Boolean,
    ) {
        // The sheet is expanded only when focus is gained; losing focus leaves the sheet where it
        // is.
        if (hasFocus) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun onSearchInputClick() {
        // A tap on a field that already has focus fires no focus change, so the click handler
        // expands the sheet in that case.
        if (requireBinding.searchInput.hasFocus()) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun showKeyboard() {
        KeyboardUtils.showKeyboard(requireBinding.searchInput)
    }
}
