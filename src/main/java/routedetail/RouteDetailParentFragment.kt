/*
 * Shows the detail bottom sheet for one route and keeps it in step with three activity-scoped
 * view-model flows: the route, the expanded flag and the selected stage id. Each collector ends in
 * showContent, which redraws the title, swaps in a new child content fragment with a slide
 * animation, moves the map through the host activity and logs a screen event. Expanded true means
 * the route tab is selected; false means the stage tab, which shows the previous/next stage
 * buttons. Clicks only write to the view model, so the visible changes come back through the
 * collectors.
 */
package routedetail

import android.collectWhenStarted
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import app.bottomsheet.MapInteractionInterface
import app.bottomsheet.MobilityResources
import app.bottomsheet2.BottomSheetHostFragment
import app.bottomsheet2.BottomSheetType
import app.ui.binding.StageDetailBinding
import ch.syritra.R
import ch.syritra.detail.RouteDetailViewModel
import ch.syritra.extensions.getLocalizedText
import ch.syritra.map.MapViewModel
import ch.syritra.metadata.models.Route
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.map.SwissCoordinate
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateConversionHelperInterface
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import analytics.Analytics

class RouteDetailParentFragment : BottomSheetHostFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = RouteDetailParentFragment()
    }

    /**
     * Route colour and grey tint for the stage arrows; both stay 0 until setupStageNavigation runs
     * from the route collector.
     */
    private var routeColor: Int = 0
    private var greyColor: Int = 0
    /**
     * Stage id last shown, compared with a new id to choose the slide direction.
     */
    private var stageIndex: Int? = null
    /**
     * Set in onViewCreated and cleared in onDestroyView, so every binding!! access must happen
     * while the view exists.
     */
    private var binding: StageDetailBinding? = null
    private val routeDetailViewModel: RouteDetailViewModel by activityViewModels()
    private val mapViewModel: MapViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_detail_route_parent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = StageDetailBinding.bind(view)

        // Every route emission rebinds the header and wires navigation before
        // updateStageNavigation, so the arrow colours are set before they are applied.
        viewLifecycleOwner.collectWhenStarted(routeDetailViewModel.route) {
            val route = it?.route
            if (MobilityResources.isWinterType(route?.mobilityType)) {
                routeDetailViewModel.loadWispoData()
            }

            // if slowup no navigation
            binding!!.stageDetailNavigationLayout.isGone = route?.mobilityType == MobilityType.SLOWUP

            if (route != null) {
                bindRouteInfo(route)
                setupStageNavigation(route)

                // Throws if the expanded flow holds null; the same assumption is made in the other
                // collectors and in showContent.
                val isRouteTabSelected = routeDetailViewModel.expanded.value!!
                updateStageNavigation(!isRouteTabSelected, route)
                // Refreshes the content and title without moving the map camera, since both move
                // flags are false.
                showContent(
                    SlideDirection.NONE,
                    route,
                    stageId = if (!isRouteTabSelected) routeDetailViewModel.stageId.value else null,
                    zoomToRoute = false,
                    moveToRoute = false
                )
            }
        }

        // True only when the view is rebuilt from saved state, so the first emission after
        // rebuilding can leave the camera alone.
        var restoringExpanded = savedInstanceState != null
        viewLifecycleOwner.collectWhenStarted(routeDetailViewModel.expanded) { isExpanded ->
            updateSelectedTab(isExpanded)
            val route = routeDetailViewModel.route.value?.route
            if (route != null) {
                updateStageNavigation(!isExpanded, route)
                // On the first emission after the view was recreated, the map keeps its
                // current camera instead of being moved to the route.
                val isRestoring = restoringExpanded
                restoringExpanded = false
                showContent(
                    SlideDirection.NONE,
                    route,
                    stageId = if (!isExpanded) routeDetailViewModel.stageId.value else null,
                    zoomToRoute = !isRestoring && routeDetailViewModel.location == null, // init call
                    moveToRoute = !isRestoring,  // any call except systemcall on rotation
                )
            }
        }

        // Works like restoringExpanded but is cleared separately, because each collector gets its
        // own first emission after rebuilding.
        var restoringStage = savedInstanceState != null
        viewLifecycleOwner.collectWhenStarted(routeDetailViewModel.stageId) { stageId ->
            val route: Route? = routeDetailViewModel.route.value?.route
            if (route != null) {

                val isExpanded = routeDetailViewModel.expanded.value!!
                updateStageNavigation(!isExpanded, route)
                // For example, going from stage 3 to stage 4 slides in from the right, and going
                // back to 2 slides in from the left; the first emission, with no earlier stage,
                // uses no animation.
                val direction: SlideDirection = if (stageId != null && stageIndex != null) {
                    when {
                        stageId > stageIndex!! -> SlideDirection.FROM_RIGHT
                        stageId < stageIndex!! -> SlideDirection.FROM_LEFT
                        else -> SlideDirection.NONE
                    }
                } else {
                    SlideDirection.NONE
                }
                val isRestoring = restoringStage
                restoringStage = false
                val fromTap = !isRestoring
                showContent(
                    direction,
                    route,
                    stageId = if (!isExpanded) stageId else null,
                    zoomToRoute = !isRestoring && routeDetailViewModel.location == null,
                    moveToRoute = fromTap
                )
                // Stored only after showContent, so the next emission compares against the stage
                // just shown.
                stageIndex = stageId
            }
        }
    }

    /**
     * Holds the enter and exit animation resources; NONE passes 0, which a fragment transaction
     * treats as no animation.
     */
    private enum class SlideDirection(val slideInAnim: Int, val slideOutAnim: Int) {
        NONE(0, 0),
        FROM_LEFT(R.anim.slide_in_left, R.anim.slide_out_right),
        FROM_RIGHT(R.anim.slide_in_right, R.anim.slide_out_left),
    }

    override val sheetType: BottomSheetType
        get() = BottomSheetType.ROUTE_DETAIL

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Called by the host once the bottom sheet layout exists, because the favourite button lives
     * in that layout and not in this fragment's view.
     */
    override fun onBottomSheetLayoutCreated(bottomSheetLayout: View) {
        setupFavoriteButton(bottomSheetLayout)
    }

    private fun setupFavoriteButton(view: View) {
        val favoriteButton = view.findViewById<ImageButton>(R.id.map_button_favorite)
        favoriteButton.setOnClickListener {
            routeDetailViewModel.toggleFavorite()
        }
        // The selected state follows the isFavorite flow, not the click, so the icon only changes
        // once the view model emits.
        viewLifecycleOwner.collectWhenStarted(routeDetailViewModel.isFavorite) { isFavorite ->
            favoriteButton.isSelected = isFavorite
            mapInteraction.setSheetType(BottomSheetType.ROUTE_LIST)
        }
    }


    private fun bindRouteInfo(route: Route) {
        binding!!.run {
            routeDetailRegisterLayout.setBackgroundColor(
                requireContext().getColor(MobilityResources.getBackgroundColor(route.mobilityType))
            )
            // Both tabs are hidden together when the route has no stages.
            routeDetailRegisterLayout.isVisible = routeDetailViewModel.hasStages()
            routeOption.setText(R.string.route_button_title)

            stageOption.text =
                route.stages?.size.toString() + " " + getString(R.string.stages_button_title)
            routeOptionClickable.setOnClickListener {
                // The selected check keeps a tap on the tab that is already active from writing
                // the same value again.
                if (!routeOption.isSelected) routeDetailViewModel.setExpanded(true)
            }
            stageOptionClickable.setOnClickListener {
                if (!stageOption.isSelected) routeDetailViewModel.setExpanded(false)
            }
        }
    }

    private fun setupStageNavigation(route: Route) {
        routeColor = requireContext().getColor(MobilityResources.getUiColor(route.mobilityType))
        greyColor = requireContext().getColor(R.color.grey_05)

        binding!!.stageDetailPreviousStage.apply {
            setOnClickListener {
                // Clearing the saved location makes the stage collector see location == null, so a
                // tap on an arrow zooms to the new stage instead of keeping the old camera.
                routeDetailViewModel.clearLocation()
                val stageId = routeDetailViewModel.stageId.value
                // The new id is only current id ± 1; the view model decides what to do with an id
                // past either end.
                if (routeDetailViewModel.hasStages() && stageId != null) {
                    routeDetailViewModel.setStageId(stageId - 1)
                }
            }
        }
        binding!!.stageDetailNextStage.apply {
            setOnClickListener {
                routeDetailViewModel.clearLocation()
                val stageId = routeDetailViewModel.stageId.value
                if (routeDetailViewModel.hasStages() && stageId != null) {
                    routeDetailViewModel.setStageId(stageId + 1)
                }
            }
        }
    }

    private fun updateSelectedTab(isRouteOptionSelected: Boolean) {
        binding!!.routeOption.isSelected = isRouteOptionSelected
        binding!!.stageOption.isSelected = !isRouteOptionSelected
    }

    /**
     * The arrows are shown only in the stage tab; enabling and tinting them depends on the stage
     * list whatever the tab.
     */
    private fun updateStageNavigation(navigationVisible: Boolean, route: Route) {
        binding!!.stageDetailPreviousStage.isVisible = navigationVisible
        binding!!.stageDetailNextStage.isVisible = navigationVisible

        if (routeDetailViewModel.hasStages()) {
            val stageId = routeDetailViewModel.stageId.value
            // Example: stages with ids 1 to 5 and current id 5 greys out and disables next. With a
            // single stage both arrows are disabled.
            val lastStageId = route.stages?.lastOrNull()?.stageId
            if (stageId == lastStageId) {
                binding!!.stageDetailNextStage.apply {
                    setColorFilter(greyColor)
                    isEnabled = false
                }
            } else {
                binding!!.stageDetailNextStage.apply {
                    setColorFilter(routeColor)
                    isEnabled = true
                }
            }

            val firstStageId = route.stages?.firstOrNull()?.stageId
            if (stageId == firstStageId) {
                binding!!.stageDetailPreviousStage.apply {
                    setColorFilter(greyColor)
                    isEnabled = false
                }
            } else {
                binding!!.stageDetailPreviousStage.apply {
                    setColorFilter(routeColor)
                    isEnabled = true
                }
            }
        }
    }

    private fun showContent(
        direction: SlideDirection, route: Route,
        stageId: Int?, zoomToRoute: Boolean, moveToRoute: Boolean
    ) {
        // Without a host activity implementing MapInteractionInterface, nothing is updated: no
        // title, content, map move or analytics.
        val mapInteraction = activity as? MapInteractionInterface ?: return
        val isExpanded = routeDetailViewModel.expanded.value!!
        // In the stage tab, an id missing from the stage list falls back to the whole route for
        // the title segments.
        val stage = if (isExpanded.not()) route.stages?.firstOrNull { it.stageId == stageId } ?: route else route
        // The stage tab shows a two-digit number, so stage 7 reads "07"; a null id throws here.
        val subTitle = if (isExpanded) null else String.format("%02d", requireNotNull(stageId))

        binding!!.stageTitle.setSegments(routeColor, subTitle, stage.start, stage.vias, stage.end)

        // A fresh StageDetailFragment replaces the old one on every call, so the content reads its
        // state again each time.
        childFragmentManager.beginTransaction()
            .setCustomAnimations(direction.slideInAnim, direction.slideOutAnim, direction.slideInAnim, direction.slideOutAnim)
            .replace(R.id.route_detail_parent_content, StageDetailFragment.create()).commit()

        if (moveToRoute) {
            // The zoom flag is only used when the map is moved; without a move, showRoute leaves
            // the camera where it is.
            if (zoomToRoute) {
                mapInteraction.showRouteAt(route.routeId, stageId, route.mobilityType, position = null, zoomLevel = null)
            } else {
                val position = routeDetailViewModel.location
                val zoomLevel = routeDetailViewModel.zoomLevel
                // A saved location and zoom are only used as a pair; if either is missing, the
                // map's current position is used.
                if (position != null && zoomLevel != null) {
                    mapInteraction.showRouteAt(route.routeId, stageId, route.mobilityType, position, zoomLevel)
                } else {
                    mapViewModel.postMapEvent {
                        // The event is dropped if the map has no position yet.
                        val mapPosition = it.mapPosition ?: return@postMapEvent
                        // Map position is in EPSG2056, convert to EPSG21781
                        val swissCoord = CoordinateConversionHelperInterface.Companion.independentInstance().convert(CoordinateSystemIdentifiers.EPSG21781(), Coord(CoordinateSystemIdentifiers.EPSG2056(), mapPosition.coord.x, mapPosition.coord.y, 0.0))
                        // The converted point is narrowed to floats with height 0 to build the
                        // SwissCoordinate that showRouteAt expects.
                        val swissPoint = SwissCoordinate(swissCoord.x.toFloat(), swissCoord.y.toFloat(), 0.0f)
                        mapInteraction.showRouteAt(route.routeId, stageId, route.mobilityType, swissPoint, mapPosition.zoom.toFloat())
                    }
                }
            }
        } else {
            mapInteraction.showRoute(route.routeId, stageId, route.mobilityType)
        }

        // SlowUp routes log their own screen name with only the route id; other routes add the
        // title and, in the stage tab, the stage id.
        if (route.mobilityType == MobilityType.SLOWUP) {
            val eventProperties = Bundle()
            eventProperties.putString("routeId", route.routeId.toString())
            Analytics.logScreen(this, "SlowUpDetail", eventProperties)
        } else {
            val eventProperties = Bundle()
            eventProperties.putString("routeId", route.routeId.toString())
            if (isExpanded.not()) eventProperties.putString("stageId", stageId.toString())
            eventProperties.putString("title", route.title.getLocalizedText(requireContext()))
            val eventName = if (isExpanded) "RouteDetail" else "StageDetail"
            Analytics.logScreen(this, eventName, eventProperties)
        }
    }
}
