/*
 * Bottom sheet that lists everything under one map selection: an optional tour, an optional track
 * and a list of routes, read from a view model shared with the activity. onViewCreated binds the
 * view, attaches a RouteListAdapter and collects multiSelectData. Each emission rebuilds the whole
 * row list in populateList and hands it to the adapter, so rows are replaced rather than patched.
 * Tapping a row asks mapInteraction to show that tour, track or route.
 */
package multiselect

import app.hilt.HiltSheetFragment

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import app.ui.binding.RecyclerViewBinding
import app.bottomsheet.MobilityResources
import ch.syritra.R
import ch.syritra.multiselect.MultiSelectViewModel
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.tracker.TrackIdentifierType
import android.collectWhenStarted
import app.bottomsheet2.BottomSheetType
import app.routeitems.RouteItem
import adapter.RouteListAdapter
import app.route.RouteWithIcon
import app.routelist.RouteListFragment.RouteCallback
import adapter.SearchListItem
import app.list.label.MultiSelectLabelItem
import app.list.label.RouteMultiselectItem
import app.multiselect.MultiSelectData

class MultiSelectFragment : HiltSheetFragment() {

    /**
     * activityViewModels shares one instance with the activity, so data set there reaches this
     * sheet.
     */
    private val viewModel: MultiSelectViewModel by activityViewModels()

    /**
     * Non-null only between onViewCreated and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: RecyclerViewBinding? = null
    private val binding: RecyclerViewBinding
        get() = _binding!!

    override val sheetType = BottomSheetType.MULTI_SELECT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.trackScreen(this, "RouteMultiselect")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.multi_select_fragment, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed view be released while the fragment itself
        // lives on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = RecyclerViewBinding.bind(view)
        val adapter = RouteListAdapter(requireContext())
        binding.recyclerView.adapter = adapter
        // Passing viewLifecycleOwner ties the collection to the view rather than the fragment,
        // which matches the window in which binding is set.
        collectWhenStarted(viewLifecycleOwner, viewModel.multiSelectData, { populateList(adapter, it) })
    }

    /**
     * Rows are added in a fixed order: tour label, track label, then routes.
     */
    private fun populateList(adapter: RouteListAdapter, multiSelectData: MultiSelectData) {
        val rows = mutableListOf<SearchListItem>()
        multiSelectData.tour?.let { tour ->
            rows.add(MultiSelectLabelItem(tour.name) { mapInteraction.showTour(tour.identifier) })
        }
        val track = multiSelectData.track
        if (track != null) {
            // The when is used as a value and covers every track type. Downloaded and pending
            // tracks take their name from optional data, so either can yield null.
            val name = when (track.identifier.type) {
                TrackIdentifierType.DOWNLOADED -> track.detail?.name
                TrackIdentifierType.PENDING_FOR_UPLOAD -> track.summary?.trackName
                TrackIdentifierType.RECORDING -> getString(R.string.notification_tracking_start_title)
            }
            // A null name adds no track row at all.
            name?.let { rows.add(MultiSelectLabelItem(it) { mapInteraction.showTrack(track.identifier) }) }
        }
        val routes = multiSelectData.routes
        // Null or empty routes add no route rows.
        if (!routes.isNullOrEmpty()) {
            // The colour comes from the first route's mobility type only and is applied to every
            // route row.
            val mobilityType = routes.first().route.mobilityType
            val overlayColor = ContextCompat.getColor(requireContext(), MobilityResources.getUiColor(mobilityType))
            routes.forEach { route ->
                rows.add(
                    RouteMultiselectItem(
                        route,
                        onClickListener = object : RouteCallback {
                            // Left empty, so route item changes are ignored in this list.
                            override fun onRouteItemsChanged(routeItems: List<RouteItem>, position: Int, enabled: Boolean) {
                            }

                            override fun onRouteShownOnMap(routeWithIcon: RouteWithIcon) {
                                // Reads selectedCoordinate and zoom at click time, not when the
                                // row was built.
                                mapInteraction.showRoute(route, viewModel.selectedCoordinate, viewModel.zoom)
                            }
                        },
                        route.route.mobilityType == MobilityType.SLOWUP,
                        overlayColor
                    )
                )
            }
        }
        // Called even when nothing was added, which clears the list.
        adapter.setItems(rows)
    }

    companion object {
        @JvmStatic
        fun newInstance() = MultiSelectFragment()
    }
}
