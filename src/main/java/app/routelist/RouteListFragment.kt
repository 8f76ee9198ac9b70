/*
 * Shows the route list in a bottom sheet for the mobility type held by the activity-scoped map
 * view model. Each change of that type, and each close or refresh of the sheet, asks the
 * fragment's own view model to load routes. Every RouteList it emits rebuilds the whole adapter
 * list: an optional ads row, then a favourites header and its rows, then up to four category
 * sections. Route items call back through routeListener to show a route on the map or to update
 * adapter rows in place.
 */
package app.routelist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import analytics.Analytics
import app.bottomsheet2.BottomSheetType
import app.detail.items.EventListAdsItem
import app.hilt.PlusOfflineSelectionFragment
import android.collectWhenStarted
import adapter.RouteListAdapter
import adapter.SearchListItem
import app.route.RouteWithIcon
import app.routeitems.FavoritesSection
import app.routeitems.RouteItem
import app.routeitems.RouteSection
import app.ui.binding.RouteListBinding
import ch.syritra.R
import ch.syritra.map.MapViewModel
import ch.syritra.routelist.RouteListViewModel
import ch.syritra.shared.database.MobilityType
import app.bottomsheet.MapInteractionInterface
import app.bottomsheet.MobilityResources

class RouteListFragment : RouteListBaseFragment() {

    private var binding: RouteListBinding? = null
    /**
     * Created in onCreate rather than with the view, so the same adapter is reattached each time
     * the view is recreated.
     */
    private lateinit var routeListAdapter: RouteListAdapter

    override val sheetType: BottomSheetType
        get() = BottomSheetType.ROUTE_LIST

    /**
     * Activity-scoped, so the mobility type is shared with the map; the route list view model
     * belongs to this fragment only.
     */
    private val mapViewModel by activityViewModels<MapViewModel>()
    private val routeListViewModel by viewModels<RouteListViewModel>()

    private val routeListener = object : RouteCallback {

        override fun onRouteShownOnMap(routeWithIcon: RouteWithIcon) {
            (requireActivity() as MapInteractionInterface).showRouteOnMap(routeWithIcon, null, null)
        }

        override fun onRouteItemsChanged(routeItems: List<RouteItem>, index: Int, replace: Boolean) {
            // Callback indexes are shifted by one before they reach the adapter, so index 0
            // becomes adapter position 1.
            val serverIndex = index + 1
            if (replace) {
                // Posted to the RecyclerView so the adapter change runs on a later main-thread
                // pass, not inside the caller's call stack.
                requireBinding().routeRecyclerView.post {
                    routeListAdapter.notifyRangeChanged(serverIndex, routeItems.size)
                }
            } else {
                requireBinding().routeRecyclerView.post {
                    routeListAdapter.insertItems(routeItems, serverIndex)
                }
            }
        }
    }

    /**
     * Read by isSlowUp, routeColor and the favourites icon, so it must be set before
     * updateRouteList builds items.
     */
    private var mobilityType = MobilityType.NONE
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.trackScreen(this, "RouteList")
        routeListAdapter = RouteListAdapter(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_route_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter while the binding still exists, because the adapter outlives the
        // view.
        requireBinding().routeRecyclerView.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = RouteListBinding.bind(view)
        requireBinding().routeRecyclerView.adapter = routeListAdapter
        // Stores the new type first, then loads, so items built from the result use the matching
        // colour and texts.
        mapViewModel.mobilityTypeLiveData.observe(viewLifecycleOwner, Observer { mobilityType ->
            this.mobilityType = mobilityType!!
            routeListViewModel.loadRoutesForMobilityType(mobilityType)
        })

        // Each emitted list replaces every adapter item, not just the changed ones.
        collectWhenStarted(viewLifecycleOwner, routeListViewModel.state) { routeList ->
            updateRouteList(routeList)
        }
    }

    /**
     * Reloads for the current type; if the LiveData holds no value yet, nothing is loaded.
     */
    override fun onSheetClosed() {
        mapViewModel.mobilityTypeLiveData.value?.let { mobilityType ->
            routeListViewModel.loadRoutesForMobilityType(mobilityType)
        }
    }

    // The route detail refreshes the list when a favourite changes there.
    override fun refresh() = onSheetClosed()

    private fun requireBinding() = binding!!

    private fun isSlowUp() = mobilityType == MobilityType.SLOWUP

    private val routeColor: Int
        get() = ContextCompat.getColor(requireContext(), MobilityResources.getUiColor(mobilityType))

    private val emptyFavoritesMessage: Int
        get() = if (isSlowUp()) R.string.route_list_empty_favorites_message_slowup else R.string.route_list_empty_favorites_message

    private fun List<RouteWithIcon>.toRouteItems(): List<RouteItem> {
        return map { RouteItem(it, routeListener, isSlowUp(), routeColor) }
    }

    private fun MutableList<SearchListItem>.addSection(@StringRes title: Int, routes: List<RouteItem>, totalCount: Int) {
        if (routes.isNotEmpty()) {
            val numberOfRoutes = "${routes.size} ${getString(R.string.route_list_header_number_of_routes_label)}"
            // The last argument is true only when this section holds every route in the list,
            // favourites included; for example, 5 national routes and nothing else gives 5 == 5.
            add(RouteSection(routeColor, routeListener, getString(title), numberOfRoutes, routes, routes.size == totalCount))
        }
    }

    private fun updateRouteList(routeList: RouteList) {
        val shownRoutes = buildList<SearchListItem> {
            if (isSlowUp()) {
                add(EventListAdsItem())
            }

            val favoritesRouteList = routeList.favorites.toRouteItems()
            // The favourites header is always added, even with no favourites, so the
            // empty-favourites message can be shown.
            add(FavoritesSection(routeColor, routeListener, favoritesRouteList, emptyFavoritesMessage, MobilityResources.getFavoriteIcon(mobilityType)))

            // Favourite rows follow the header as separate items, whereas the other categories
            // pass their rows into RouteSection.
            addAll(favoritesRouteList)
            val totalCount = routeList.totalCount()

            // Empty categories are skipped by addSection, so only categories that have routes get
            // a header.
            addSection(R.string.sma_route_category_national, routeList.nationalRoutes.toRouteItems(), totalCount)
            addSection(R.string.sma_route_category_regional, routeList.regionalRoutes.toRouteItems(), totalCount)
            addSection(if (isSlowUp()) R.string.menu_row_type_functions_routes_slow_up else R.string.sma_route_category_local, routeList.localRoutes.toRouteItems(), totalCount)
            addSection(R.string.sma_route_category_handicap, routeList.accessibleRoutes.toRouteItems(), totalCount)
        }

        routeListAdapter.setItems(shownRoutes)
    }

    interface RouteCallback {
        fun onRouteShownOnMap(routeWithIcon: RouteWithIcon)
        fun onRouteItemsChanged(routeItems: List<RouteItem>, index: Int, replace: Boolean)
    }

    companion object {

        private val CLASS_NAME = PlusOfflineSelectionFragment::class.java.canonicalName

        @JvmStatic
        fun newInstance() = RouteListFragment()
    }
}
