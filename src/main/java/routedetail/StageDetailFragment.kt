/*
 * Builds the route or stage detail screen as one flat list of DetailAdapter items, computed from
 * the activity-scoped RouteDetailViewModel state and the offline-map data held by
 * PlusOfflineSetInfoViewModel. onViewCreated observes both sources, and on each emission
 * buildStageItems rebuilds the whole list and hands it to the adapter. That list is either the
 * SlowUp sections or a fixed order of route sections, from status and photos down to the GTK
 * groups. Most section builders return an empty list until the route details are in a success
 * state, so a partial load shows only what is ready. Clicks are sent either to the view model
 * (retry, stage selection) or to a host activity that implements MapInteractionInterface.
 */
package routedetail

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.activityViewModels
import adapter.DetailAdapter
import app.ui.base.BaseFragment
import app.ui.binding.StageDetailRecyclerBinding
import app.bottomsheet.DateFormatter
import app.bottomsheet.MapInteractionInterface
import app.bottomsheet.MobilityResources
import ch.syritra.R
import ch.syritra.detail.RouteDetailViewModel
import ch.syritra.detail.cyraro.models.GtkItemArrival
import ch.syritra.detail.cyraro.models.GtkItemDetour
import ch.syritra.detail.cyraro.models.GtkItemDirection
import ch.syritra.detail.cyraro.models.GtkResponse
import ch.syritra.detail.cyraro.models.GtkType
import ch.syritra.imageviewer.ImageViewerActivity
import ch.syritra.metadata.models.Photo
import ch.syritra.metadata.models.Route
import ch.syritra.metadata.models.RouteDetails
import ch.syritra.metadata.models.SlowUpDetails
import ch.syritra.plus.model.WispoData
import ch.syritra.plus.offlinemaps.PlusOfflineSetInfoViewModel
import ch.syritra.shared.database.ActivityTimeHelper
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.PhotoPoi
import ch.syritra.shared.database.RouteStageInfo
import app.detail.items.ActionButtonItem
import app.detail.items.DividerItem
import app.detail.items.ElevationItem
import app.detail.items.LoadingItem
import app.detail.items.OfflineMapItem
import app.detail.items.PhotoGalleryItem
import app.detail.items.RetryItem
import app.detail.items.StageLinkItem
import app.detail.items.StatisticHeaderItem
import app.detail.items.TextItem
import app.detail.items.UrlItem
import app.detail.items.ValueItem
import app.detail.items.WispoClickListener
import app.detail.items.WispoStateItem
import ch.syritra.extensions.getLocalizedText
import android.collectWhenStarted
import gallery.GalleryListener
import cyraro.items.GtkArrivalItem
import cyraro.items.GtkDetourItem
import cyraro.items.GtkDirectionItem
import cyraro.items.GtkDividerItem
import cyraro.items.GtkHeaderItem
import cyraro.items.GtkLoadingErrorItem
import cyraro.items.GtkLoadingItem
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import io.ralmetra.offlinemap.offline.OfflineData
import app.login.TokenStorage
import network.RequestState
import java.util.Locale

/**
 * Fragment that displays detailed information about a route, based on [RouteDetailViewModel].
 */
class StageDetailFragment : BaseFragment(R.layout.fragment_detail_stage), GalleryListener {
    /**
     * Holds the view binding only between onViewCreated and onDestroyView, and is set back to null
     * there so the fragment keeps no reference to a destroyed view hierarchy.
     */
    private var _binding: StageDetailRecyclerBinding? = null
    /**
     * Throws a NullPointerException if it is read outside the onViewCreated to onDestroyView
     * window, so only view-lifecycle code may use it.
     */
    private val binding get() = _binding!!
    /**
     * activityViewModels() scopes this to the host activity, so the offline data and the route
     * stage info set here are shared with other fragments of the same activity.
     */
    private val plusOfflineSetInfoViewModel: PlusOfflineSetInfoViewModel by activityViewModels()

    /**
     * Scoped to the activity as well, so the view state observed here and the stage id set by
     * selectStage are the same instance other screens of the activity use.
     */
    private val routeDetailViewModel by activityViewModels<RouteDetailViewModel>()
    /**
     * Set to the last route-details gallery that buildPhotoItems built, so onActivityResult can
     * move its selection. It is assigned only on the non-SlowUp path, so a SlowUp gallery never
     * receives a selection from here.
     */
    private var photoItem: PhotoGalleryItem? = null

    /**
     * Stays 0 until the viewState collector resolves a route's mobility type, so any item built
     * before that carries 0 as its color.
     */
    private var primaryColor: Int = 0
    /**
     * Resolved together with primaryColor from MobilityResources.getBackgroundColor, and used only
     * as the background of the stage link rows.
     */
    private var secondaryColor: Int = 0

    /**
     * A single listener shared by every RetryItem and by the OfflineMapItem, so a retry or stage
     * pick from any of them ends up in the same view model and activity calls.
     */
    private val stageActionListener = object : StageActionListener {
        override fun onRetry() {
            // Asks the view model to reload whatever failed; the new state comes back through the
            // viewState collector, which rebuilds the list.
            routeDetailViewModel.retryFailedLoads()
        }

        // The safe cast means nothing happens when the host activity does not implement
        // MapInteractionInterface or the fragment is detached.
        override fun onStageSelected(routeStageInfo: RouteStageInfo) {
            (activity as? MapInteractionInterface)?.showRouteStage(routeStageInfo, animated = true)
        }
    }

    /**
     * Callback contract that the retry rows and the offline map item use to report user actions
     * back to this fragment.
     */
    interface StageActionListener {
        fun onRetry()
        fun onStageSelected(routeStageInfo: RouteStageInfo)
    }

    companion object {
        /**
         * Request code passed to startActivityForResult for the SlowUp image viewer;
         * onActivityResult only acts on results that carry this code.
         */
        private const val SCHWYZ_IMAGE_REQUEST_CODE = 14706

        /**
         * Takes no arguments, because every piece of data the screen shows comes from the
         * activity-scoped view models.
         */
        fun create(): StageDetailFragment = StageDetailFragment()
    }

    /**
     * Adds a LoadingItem while the route details load and a RetryItem after an error; a success
     * state yields an empty list, so the status row disappears once data arrives.
     */
    private fun buildRouteStatusItems(
        detailsState: RequestState<RouteDetails>,
    ): List<DetailAdapter.DetailItem> {
        val statusItems = mutableListOf<DetailAdapter.DetailItem>()
        if (detailsState is RequestState.LoadingState) {
            statusItems.add(LoadingItem())
        } else if (detailsState is RequestState.ErrorState) {
            statusItems.add(RetryItem(stageActionListener))
        }
        return statusItems
    }

    /**
     * Builds the whole SlowUp screen from a single request state: one loading row, one retry row,
     * or the date header, gallery, abstract text and action button in that order.
     */
    private fun buildSlowUpItems(
        route: Route,
        slowUpState: RequestState<SlowUpDetails>,
    ): List<DetailAdapter.DetailItem> {
        val items = mutableListOf<DetailAdapter.DetailItem>()

        when (slowUpState) {
            is RequestState.LoadingState -> {
                items += LoadingItem()
            }

            is RequestState.SuccessState -> {
                val details = slowUpState.data
                // Uses the language_parameter string resource as the locale, so the month and
                // weekday names follow the app's language rather than the device default.
                val locale = Locale(getString(R.string.language_parameter))
                // Reparses route.start from a year-month-day pattern and writes it as the full
                // weekday, day, month name and year in that locale.
                items +=
                    TextItem(title = DateFormatter.convertDatePattern(route.start, "yyyy-MM-dd", "EEEE, dd. MMMM yyyy", locale), text = null)

                // collectPhotoUrls is also what onImageClick uses, so the index of a tapped image
                // matches the list the image viewer receives.
                val photoUrls = collectPhotoUrls(details)
                // The item is not stored in photoItem, unlike the route gallery in
                // buildPhotoItems.
                items += PhotoGalleryItem(photoUrls, this@StageDetailFragment, slowUp = true)
                items += TextItem(title = null, text = details.abstractText.getLocalizedText(requireContext()))
                // The button opens the localized SlowUp URL in an external app through
                // openSlowUpLink.
                items += ActionButtonItem {
                    openSlowUpLink(details, it)
                }
            }

            is RequestState.ErrorState -> {
                items += RetryItem(stageActionListener)
            }
        }
        return items
    }

    /**
     * Opens the localized SlowUp URL with ACTION_VIEW; when no installed app can handle it, the
     * error is only logged and the user sees no change.
     */
    private fun openSlowUpLink(
        slowUpDetails: SlowUpDetails,
        v: View,
    ) {
        val url = slowUpDetails.url.getLocalizedText(requireContext())

        val uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, uri)

        // startActivity throws ActivityNotFoundException when no activity resolves the intent;
        // catching it keeps the fragment from crashing.
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.e("start Activity", "No Activity Found Exception")
        }
    }

    /**
     * Adds a text block when either the localized abstract or the localized description has
     * non-blank content, then a UrlItem when the details carry a non-empty URL.
     */
    private fun buildDetailItems(
        detailsState: RequestState<RouteDetails>,
    ): List<DetailAdapter.DetailItem> {
        val detailItems = mutableListOf<DetailAdapter.DetailItem>()

        if (detailsState is RequestState.SuccessState) {
            val details = detailsState.data

            val title = details.abstractText?.getLocalizedText(requireContext())
            val description = details.description?.getLocalizedText(requireContext())
            // A null or blank title and description together produce no text row, but one of the
            // two alone is enough to add the item, with the other passed as null or blank.
            if (!title.isNullOrBlank() || !description.isNullOrBlank()) {
                detailItems += TextItem(
                    title = title,
                    text = description,
                )
            }

            val url = details.url
            if (url != null && url.isNotEmpty()) {
                detailItems += UrlItem(url)
            }
        }

        return detailItems
    }

    /**
     * Adds the Wispo header, state row and divider only once the route details have loaded and a
     * Wispo request state exists; the state row receives the raw request state, whatever its
     * loading, success or error status.
     */
    private fun buildWispoItems(
        routeDetailsState: RequestState<RouteDetails>,
        wispoState: RequestState<WispoData>?,
    ): List<DetailAdapter.DetailItem> {
        val wispoItems = mutableListOf<DetailAdapter.DetailItem>()

        if (routeDetailsState is RequestState.SuccessState && wispoState != null) {
            wispoItems +=
                StatisticHeaderItem(
                    titleRes = R.string.wispo_current_information_title,
                    value = null,
                    backgroundColor = primaryColor,
                )

            wispoItems += WispoStateItem(
                wispoState,
                object : WispoClickListener {
                    override fun openUrl(url: String) {
                        if (url != null) {
                            try {
                                // Any URL the Wispo row reports is opened with ACTION_VIEW, and a
                                // missing handler app is only logged.
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            } catch (e: ActivityNotFoundException) {
                                Log.e("start Activity", "No Activity Found Exception")
                            }
                        }
                    }

                    override fun retry() {
                        // A Wispo retry reloads every failed request in the view model, not only
                        // the Wispo one.
                        routeDetailViewModel.retryFailedLoads()
                    }
                },
            )

            wispoItems += DividerItem()
        }

        return wispoItems
    }

    /**
     * Builds the surface-type section that lists asphalt, unsurfaced and single-trail lengths,
     * each in kilometres.
     */
    private fun buildStatisticItems(
        route: Route,
        detailsState: RequestState<RouteDetails>,
    ): List<DetailAdapter.DetailItem> {
        val statisticsItems = mutableListOf<DetailAdapter.DetailItem>()

        if (detailsState is RequestState.SuccessState) {
            val details = detailsState.data

            // The section appears if at least one surface length is present, and it is never shown
            // for SKATINGLAND.
            if (route.mobilityType != MobilityType.SKATINGLAND &&
                (details.lengthAsphalt != null || details.lengthUnsurfaced != null || details.lengthSingleTrail != null)
            ) {
                statisticsItems +=
                    StatisticHeaderItem(
                        titleRes = R.string.streets_and_ways_title,
                        value = null,
                        backgroundColor = primaryColor,
                    )

                // toInt() drops any fractional part, so a length of 2.9 would be shown as 2 km;
                // rows whose length is null are skipped.
                details.lengthAsphalt?.toInt()?.let {
                    val iconSrc = getString(R.string.stat_total_dist_asphalt_distance)
                    val valueSrc = getString(R.string.legend_stat_suffixformat_kilometer, it.toString())
                    // The first ValueItem argument differs for each row in this fragment (401 to
                    // 406).
                    statisticsItems += ValueItem(401L, iconSrc, valueSrc)
                }
                details.lengthUnsurfaced?.toInt()?.let {
                    val iconSrc = getString(R.string.stat_total_dist_unsurfaced_distance)
                    val valueSrc = getString(R.string.legend_stat_suffixformat_kilometer, it.toString())
                    statisticsItems += ValueItem(402L, iconSrc, valueSrc)
                }
                details.lengthSingleTrail?.toInt()?.let {
                    val iconSrc = getString(R.string.stat_total_dist_singletrail_distance)
                    val valueSrc = getString(R.string.legend_stat_suffixformat_kilometer, it.toString())
                    statisticsItems += ValueItem(403L, iconSrc, valueSrc)
                }

                // The divider is added once after all surface rows, and only when the header was
                // added.
                statisticsItems += DividerItem()
            }
        }

        return statisticsItems
    }

    /**
     * Chooses between a full ascent/descent block, a single downhill header for sledging, or
     * nothing, depending on mobility type and ascent.
     */
    private fun buildElevationItems(
        mobilityType: MobilityType,
        detailsState: RequestState<RouteDetails>,
    ): List<DetailAdapter.DetailItem> {
        val elevationItems = mutableListOf<DetailAdapter.DetailItem>()

        if (detailsState is RequestState.SuccessState) {
            val details = detailsState.data

            // A missing height difference counts as 0, which fails the ascent > 0 checks below, so
            // no elevation section appears.
            val ascent = details.heightDifference ?: 0
            val descent = details.heightDifferenceBack ?: 0

            // For every type except SCHLITTELN and KANULAND with a positive ascent, shows ascent
            // and descent; descent may be 0 when heightDifferenceBack is missing.
            if (ascent > 0 && mobilityType != MobilityType.SCHLITTELN && mobilityType != MobilityType.KANULAND) {
                elevationItems +=
                    StatisticHeaderItem(
                        titleRes = R.string.statistic_title_ascent_descent,
                        value = null,
                        backgroundColor = primaryColor,
                    )

                val ascentStr =
                    getString(
                        R.string.legend_stat_suffixformat_meter,
                        ascent.toString(),
                    )
                val descentStr =
                    getString(
                        R.string.legend_stat_suffixformat_meter,
                        descent.toString(),
                    )

                elevationItems += ElevationItem(ascentStr, descentStr)
                elevationItems += DividerItem()
            } else if (ascent > 0 && mobilityType == MobilityType.SCHLITTELN) {
                val descentStr =
                    getString(
                        R.string.legend_stat_suffixformat_meter,
                        ascent.toString(),
                    )
                elevationItems +=
                    StatisticHeaderItem(
                        titleRes = R.string.height_downwards_elevation,
                        value = descentStr,
                        backgroundColor = primaryColor,
                    )
                elevationItems += DividerItem()
            }
        }

        return elevationItems
    }

    /**
     * Shows the travel time as a header, adds a return-time row for all types except WANDERLAND,
     * and skips the section entirely when hikingTime is missing.
     */
    private fun buildTimeItems(
        mobilityType: MobilityType,
        detailsState: RequestState<RouteDetails>,
    ): List<DetailAdapter.DetailItem> {
        val timeItems = mutableListOf<DetailAdapter.DetailItem>()

        if (detailsState is RequestState.SuccessState) {
            val details = detailsState.data
            // ActivityTimeHelper.time turns the hiking time into a value exposing hours and
            // minutes, and each part is formatted separately below.
            val time = details.hikingTime?.toDouble()?.let { ActivityTimeHelper.time(it) }

            if (time != null) {
                val resourceId =
                    if (mobilityType == MobilityType.MOUNTAINBIKELAND || mobilityType == MobilityType.VELOLAND) {
                        R.string.stat_biking_time_time
                    } else {
                        R.string.stat_walking_time_time
                    }

                val hoursStr = getString(R.string.legend_stat_suffixformat_hours, time.hours.toString())
                val minutesStr = getString(R.string.legend_stat_suffixformat_minutes, time.minutes.toString())
                // Joins the two formatted parts with a space, so hours and minutes each carry
                // their own suffix from the string resources.
                val timeStr = "$hoursStr $minutesStr"
                timeItems += StatisticHeaderItem(resourceId, value = timeStr, backgroundColor = primaryColor)

                val timeBack = details.hikingTimeBack?.toDouble()?.let { ActivityTimeHelper.time(it) }
                // The return-time row needs hikingTimeBack and is never added for WANDERLAND, even
                // when that value is present.
                if (timeBack != null && mobilityType != MobilityType.WANDERLAND) {
                    val timeBackHoursStr = getString(R.string.legend_stat_suffixformat_hours, timeBack.hours.toString())
                    val timeBackMinutesStr = getString(R.string.legend_stat_suffixformat_minutes, timeBack.minutes.toString())
                    val timeBackLabel = getString(R.string.legend_stat_statwalkingtimeback_time)
                    val timeBackStr = "$timeBackHoursStr $timeBackMinutesStr"
                    timeItems += ValueItem(404L, timeBackLabel, timeBackStr)
                }

                timeItems += DividerItem()
            }
        }

        return timeItems
    }

    /**
     * Builds two independent blocks, grade and condition, each with its own header, optional
     * explanation row and divider.
     */
    private fun buildDifficultyItems(
        mobilityType: MobilityType,
        detailsState: RequestState<RouteDetails>,
    ): List<DetailAdapter.DetailItem> {
        val difficultyItems = mutableListOf<DetailAdapter.DetailItem>()

        if (detailsState is RequestState.SuccessState) {
            val details = detailsState.data

            // Fallback order for the grade: the text of parsedCategoryGradeType, then the text of
            // parsedCategoryGrade, then the raw categoryGrade string as delivered.
            val gradeValue =
                details.parsedCategoryGradeType?.let { getString(it.textRes) }
                    ?: details.parsedCategoryGrade?.let { getString(it.textRes) }
                    ?: details.categoryGrade

            // SCHNEESCHUHWANDERN, VELOLAND and WINTERWANDERN never show the grade block, even when
            // a grade is present.
            if (gradeValue != null && mobilityType !in setOf(MobilityType.SCHNEESCHUHWANDERN, MobilityType.VELOLAND, MobilityType.WINTERWANDERN)) {
                difficultyItems +=
                    StatisticHeaderItem(
                        titleRes = R.string.difficulty_grade,
                        value = gradeValue,
                        backgroundColor = primaryColor,
                    )

                // The localized grade explanation is added as a label-only row, and only when
                // categoryGradeText is present.
                details.categoryGradeText
                    ?.let { it.getLocalizedText(requireContext()) }
                    ?.let { difficultyItems += ValueItem(405L, it, null) }

                difficultyItems += DividerItem()
            }

            // A condition is shown only when categoryCondition parses to a known value with a text
            // resource; there is no raw-string fallback as there is for the grade.
            val conditionValue = details.categoryCondition?.let { getString(it.textRes) }

            // SCHLITTELN is the only mobility type that hides the condition block.
            if (conditionValue != null && mobilityType != MobilityType.SCHLITTELN) {
                difficultyItems +=
                    StatisticHeaderItem(
                        titleRes = R.string.difficulty_condition,
                        value = conditionValue,
                        backgroundColor = primaryColor,
                    )

                details.categoryConditionText
                    ?.let { it.getLocalizedText(requireContext()) }
                    ?.let { difficultyItems += ValueItem(406L, it, null) }

                difficultyItems += DividerItem()
            }
        }

        return difficultyItems
    }

    /**
     * Adds a signalization header only when oneWay is exactly true; a null or false value adds
     * nothing.
     */
    private fun buildSignalizationItems(
        detailsState: RequestState<RouteDetails>,
    ): List<DetailAdapter.DetailItem> {
        val signalizationItems = mutableListOf<DetailAdapter.DetailItem>()

        if (detailsState is RequestState.SuccessState) {
            val details = detailsState.data
            if (details.oneWay == true) {
                signalizationItems +=
                    StatisticHeaderItem(
                        titleRes = R.string.route_signalization,
                        value = getString(R.string.route_signalization_one_way),
                        backgroundColor = primaryColor,
                    )

                signalizationItems += DividerItem()
            }
        }

        return signalizationItems
    }

    /**
     * Shows the stage length when the details name a stage found in route.stages, and otherwise
     * the whole route length.
     */
    private fun buildDistanceItems(
        route: Route,
        detailsState: RequestState<RouteDetails>,
    ): List<DetailAdapter.DetailItem> {
        val distanceItems = mutableListOf<DetailAdapter.DetailItem>()

        if (detailsState is RequestState.SuccessState) {
            val id = detailsState.data.stageId
            val distance =
                if (id != null) {
                    // For example, stageId 3 with a stage 3 of length 12 shows 12 km; if no stage
                    // matches, or that stage's length is null, route.length is used instead.
                    route.stages?.firstOrNull { it.stageId == id }?.length
                        ?: route.length
                } else {
                    route.length
                }

            // A null, zero or negative distance hides the section.
            if (distance != null && distance > 0) {
                distanceItems +=
                    StatisticHeaderItem(
                        titleRes = R.string.statistic_title_distance,
                        value = getString(R.string.legend_stat_suffixformat_kilometer, distance.toString()),
                        backgroundColor = primaryColor,
                    )

                distanceItems += DividerItem()
            }
        }

        return distanceItems
    }

    /**
     * Adds the offline map row, built for the current route and stage, but only when a login token
     * is stored.
     */
    private fun buildOfflineItems(
        route: Route,
        detailsState: RequestState<RouteDetails>,
        offlineData: List<OfflineData>?,
    ): List<DetailAdapter.DetailItem> {
        val offlineMapItems = mutableListOf<DetailAdapter.DetailItem>()

        if (detailsState is RequestState.SuccessState) {
            // The distance field is fixed at 0.0f; only the type, route id and stage id identify
            // the map set here.
            val routeStageInfo =
                RouteStageInfo(
                    type = route.mobilityType,
                    routeId = detailsState.data.routeId,
                    stageId = detailsState.data.stageId,
                    distance = 0.0f,
                )

            // Offline maps are only offered to logged-in users
            if (TokenStorage.getStoredToken(requireContext()) != null) {
                // The expanded flag and the stage count are read when the list is built; numStages
                // is null when the route has no stages.
                offlineMapItems +=
                    OfflineMapItem(
                        routeStageInfo = routeStageInfo,
                        expanded = routeDetailViewModel.expanded.value,
                        numStages = route.stages?.size,
                        offlineData = offlineData,
                        listener = stageActionListener,
                    )

                offlineMapItems += DividerItem()
            }
        }

        return offlineMapItems
    }

    /**
     * Lists one clickable row per stage, but only when the details have loaded and the view
     * model's expanded flag is set.
     */
    private fun buildStageLinkItems(
        routeDetailsState: RequestState<RouteDetails>,
        route: Route,
    ): List<DetailAdapter.DetailItem> {
        val stageLinkItems = mutableListOf<DetailAdapter.DetailItem>()

        if (routeDetailsState is RequestState.SuccessState && routeDetailViewModel.expanded.value) {
            val stages = route.stages
            if (!stages.isNullOrEmpty()) {
                stageLinkItems +=
                    StatisticHeaderItem(
                        titleRes = R.string.stages_button_title,
                        value = null,
                        backgroundColor = primaryColor,
                    )

                stages.forEach { stage ->
                    val stageId = requireNotNull(stage.stageId)
                    // The label takes the form "<start> → <end>", and the length uses the
                    // kilometre suffix format.
                    val stageTitle = "${stage.start} → ${stage.end}"
                    val stageLength = getString(R.string.legend_stat_suffixformat_kilometer, stage.length.toString())

                    stageLinkItems +=
                        StageLinkItem(
                            stageNumber = stageId,
                            label = stageTitle,
                            distanceValue = stageLength,
                            foregroundColor = primaryColor,
                            backgroundColor = secondaryColor,
                            clickListener = { selectStage(stageId, it) },
                        )
                }
            }
        }

        return stageLinkItems
    }

    /**
     * Only forwards the stage id to the view model; any new content reaches this screen only
     * through the viewState collector in onViewCreated.
     */
    private fun selectStage(
        stageId: Int,
        v: View,
    ) {
        routeDetailViewModel.setStageId(stageId)
    }

    /**
     * Prefers each gallery photo's full URL over its thumbnail and drops photos that have neither.
     * Without a gallery it falls back to the single photoUrl, and with neither it returns an empty
     * list.
     */
    private fun collectPhotoUrls(details: SlowUpDetails): ArrayList<String> =
        when {
            details.photoGallery.isNotEmpty() ->
                details.photoGallery
                    .mapNotNull { photo: Photo ->
                        photo.url ?: photo.thumbnailUrl
                    }.let { ArrayList(it) }

            details.photoUrl != null -> arrayListOf(details.photoUrl)
            else -> arrayListOf()
        }

    /**
     * Builds the route gallery from thumbnails first, the reverse preference of collectPhotoUrls,
     * and records the item in photoItem as a side effect of building the list.
     */
    private fun buildPhotoItems(detailsState: RequestState<RouteDetails>): List<DetailAdapter.DetailItem> =
        buildList {
            if (detailsState is RequestState.SuccessState) {
                val details = detailsState.data
                if (details.photoGallery.isNotEmpty()) {
                    // Photos without any URL are dropped, and onImageClick applies the same rule,
                    // so tap indexes line up with the POIs sent to the map.
                    val photoUrls =
                        details.photoGallery
                            .mapNotNull { photo -> photo.thumbnailUrl ?: photo.url }
                            .let { ArrayList(it) }

                    val item = PhotoGalleryItem(photoUrls, this@StageDetailFragment, slowUp = false)
                    // Each rebuild replaces the stored item, so onActivityResult always targets
                    // the gallery from the most recent list.
                    this@StageDetailFragment.photoItem = item
                    add(item)
                }
            }
        }

    /**
     * Runs in onCreate, not onViewCreated, so the GTK load starts once per fragment instance and
     * not again when the view is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        routeDetailViewModel.loadCyraRo()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here pairs with the bind in onViewCreated and keeps the destroyed
        // view from being retained.
        _binding = null
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        _binding = StageDetailRecyclerBinding.bind(view)

        val context = requireContext()
        // A new adapter is created for each view, and it is filled only by the two observers
        // below.
        val detailAdapter = DetailAdapter(context)

        val recyclerView = binding.recyclerView
        val scrollView = binding.scrollView

        recyclerView.adapter = detailAdapter

        // Disable overscroll when the content fits into the scroll view
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                // For example, a scroll view 1000 tall around a list 800 tall with 50 padding on
                // top and bottom gives 1000 > 900, so the content fits and overscroll is turned
                // off.
                if (scrollView.height > (recyclerView.height + scrollView.paddingTop + scrollView.paddingBottom)) {
                    recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
                }
            }
        })

        // Requests the offline data each time a view is created, before the observers are
        // attached.
        plusOfflineSetInfoViewModel.loadOfflineData()
        // Rebuilds the list when offline data changes, using the latest view state; nothing is
        // shown until the view model has a view state.
        plusOfflineSetInfoViewModel.offlineData.observe(viewLifecycleOwner) {
            val viewState = routeDetailViewModel.viewState.value ?: return@observe
            detailAdapter.setItems(buildStageItems(viewState, it))
        }

        // Main rebuild path: each non-null view state first updates the colors and the offline
        // route info, then replaces the adapter items.
        collectWhenStarted(viewLifecycleOwner, routeDetailViewModel.viewState) { viewState ->
            if (viewState == null) return@collectWhenStarted
            val route = viewState.routeWithIcon?.route
            val routeDetails = viewState.routeDetails
            if (route != null) {
                // The colors must be set before buildStageItems runs, because every header and
                // link item copies them when it is constructed.
                primaryColor = requireContext().getColor(MobilityResources.getUiColor(route.mobilityType))
                secondaryColor = requireContext().getColor(MobilityResources.getBackgroundColor(route.mobilityType))
                if (routeDetails is RequestState.SuccessState) {
                    // Passes the loaded route and stage identity to the offline view model only
                    // once the details have loaded successfully.
                    plusOfflineSetInfoViewModel.setRouteStageInfo(
                        RouteStageInfo(
                            type = route.mobilityType,
                            routeId = routeDetails.data.routeId,
                            stageId = routeDetails.data.stageId,
                            distance = 0.0f,
                        ),
                    )
                }
            }
            // Uses whatever offline data is present at this moment, which may still be null; the
            // offlineData observer rebuilds again when it arrives.
            detailAdapter.setItems(buildStageItems(viewState, plusOfflineSetInfoViewModel.offlineData.value))
        }
    }

    /**
     * SlowUp images open the full-screen viewer for a result, while route photos are handed to the
     * host activity to be shown as map POIs.
     */
    override fun onImageClick(index: Int) {
        // Returns without doing anything if the fragment is already detached from its context.
        val context = context ?: return

        if (routeDetailViewModel.isSlowUp()) {
            routeDetailViewModel.viewState.value
                ?.slowUpDetails
                ?.let { (it as? RequestState.SuccessState<SlowUpDetails>)?.data }
                ?.let { slowUp ->
                    val urls = collectPhotoUrls(slowUp)
                    // Passes the same URL list the gallery was built from, together with the
                    // tapped index, so the viewer opens on the same image.
                    startActivityForResult(
                        ImageViewerActivity.createIntent(context, urls, null, index),
                        SCHWYZ_IMAGE_REQUEST_CODE,
                    )
                }
        } else {
            routeDetailViewModel.viewState.value
                ?.routeDetails
                ?.let { (it as? RequestState.SuccessState<RouteDetails>)?.data }
                ?.let { details ->
                    val pois =
                        details.photoGallery.mapNotNull { photo ->
                            val coordChL =
                                photo.coordinates?.let {
                                    // Coordinates are read as east/north in EPSG:2056; a photo
                                    // without coordinates gets x and y of 0.0.
                                    Coord(CoordinateSystemIdentifiers.EPSG2056(), it.east.toDouble(), it.north.toDouble(), 0.0)
                                }
                            PhotoPoi(
                                id = photo.id,
                                routeId = details.routeId,
                                stageId = details.stageId,
                                x = coordChL?.x ?: 0.0,
                                y = coordChL?.y ?: 0.0,
                                url = photo.url ?: photo.thumbnailUrl ?: return@mapNotNull null,
                                thumbnailUrl = "",
                                author = HashMap(photo.author?.toLocalizedMap() ?: hashMapOf()),
                            )
                        }
                    (activity as? MapInteractionInterface)?.showPhotoPois(
                        poisToUse = pois,
                        displayPoiIndex = index,
                        uniqueName = false,
                    )
                }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        // Acts only on this fragment's viewer request code, a RESULT_OK result and an intent that
        // carries the selected-image extra; the default of 0 is never used because the extra is
        // checked first.
        if (requestCode == SCHWYZ_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("EXTRA_SELECTED_IMAGE")) {
            val selectedImage = data.getIntExtra("EXTRA_SELECTED_IMAGE", 0)
            // Does nothing when no route gallery has been built, because photoItem is then null.
            photoItem?.selectImage(selectedImage)
        }
    }

    /**
     * Assembles the full list, and the order of the addAll calls below is the order of the
     * sections on screen.
     */
    private fun buildStageItems(
        viewState: RouteDetailsViewState,
        offlineData: List<OfflineData>?,
    ): List<DetailAdapter.DetailItem> {
        // Without a route nothing can be built, so the screen stays empty until a route is
        // present.
        val routeWithDetails = viewState.routeWithIcon?.route ?: return listOf()

        // The SlowUp path and the regular route path are mutually exclusive; each rebuild renders
        // only one of them.
        val isSlowUp = routeDetailViewModel.isSlowUp()

        return mutableListOf<DetailAdapter.DetailItem>().apply {
            if (isSlowUp) {
                if (viewState.slowUpDetails != null) addAll(
                    buildSlowUpItems(
                        route = routeWithDetails,
                        slowUpState = viewState.slowUpDetails,
                    ),
                )
            } else {
                // With no route details request state yet, return@apply leaves the list empty, so
                // not even a loading row is shown.
                if (viewState.routeDetails == null) return@apply
                addAll(buildRouteStatusItems(viewState.routeDetails))
                addAll(buildPhotoItems(viewState.routeDetails))
                addAll(buildWispoItems(viewState.routeDetails, viewState.wispoRequestState))
                addAll(buildDistanceItems(routeWithDetails, viewState.routeDetails))
                addAll(buildStatisticItems(routeWithDetails, viewState.routeDetails))
                addAll(buildElevationItems(routeWithDetails.mobilityType, viewState.routeDetails))
                addAll(buildTimeItems(routeWithDetails.mobilityType, viewState.routeDetails))
                addAll(buildDifficultyItems(routeWithDetails.mobilityType, viewState.routeDetails))
                addAll(buildSignalizationItems(viewState.routeDetails))
                addAll(buildOfflineItems(route = routeWithDetails, viewState.routeDetails, offlineData))
                addAll(buildDetailItems(viewState.routeDetails))
                addAll(buildStageLinkItems(viewState.routeDetails, routeWithDetails))
                // GTK sections are added only once a GTK request state exists, and buildGtkItems
                // also waits for the route details to load.
                if (viewState.gtkRequestState != null) addAll(buildGtkItems(routeWithDetails.mobilityType, viewState.routeDetails, viewState.gtkRequestState))
            }
        }
    }

    /**
     * Renders the GTK groups after the route details have loaded: one loading row, one error row
     * with retry, or a header and the item rows for each group.
     */
    private fun buildGtkItems(
        mobilityType: MobilityType,
        routeDetailsState: RequestState<RouteDetails>,
        gtkState: RequestState<GtkResponse>,
    ): List<DetailAdapter.DetailItem> =
        buildList {
            if (routeDetailsState !is RequestState.SuccessState) return@buildList

            when (gtkState) {
                is RequestState.LoadingState -> {
                    add(GtkLoadingItem())
                }

                is RequestState.ErrorState -> {
                    add(GtkLoadingErrorItem { routeDetailViewModel.retryFailedLoads() })
                }

                is RequestState.SuccessState -> {
                    // Groups are shown in the order the response gives; a subCategory not matched
                    // below adds no header but still adds its items.
                    val categories = gtkState.data.cyraRoGroups
                    categories.forEach { category ->
                        val indent =
                            when (category.subCategory) {
                                "SAFETY" -> {
                                    add(
                                        GtkHeaderItem(
                                            getString(R.string.gtk_subcategory_safety_title),
                                            color = primaryColor,
                                        ),
                                    )
                                    false
                                }

                                "SEASON" -> {
                                    add(
                                        GtkHeaderItem(
                                            getString(R.string.gtk_subcategory_season_title),
                                            color = primaryColor,
                                        ),
                                    )
                                    false
                                }

                                "PROTECTED_AREA" -> {
                                    add(
                                        GtkHeaderItem(
                                            getString(R.string.gtk_subcategory_protected_area_title),
                                            color = primaryColor,
                                        ),
                                    )
                                    false
                                }

                                "HINTS" -> {
                                    add(
                                        GtkHeaderItem(
                                            getString(R.string.gtk_subcategory_hints_title),
                                            color = primaryColor,
                                        ),
                                    )
                                    false
                                }

                                "PUBLIC_TRANSPORT" -> {
                                    add(
                                        GtkHeaderItem(
                                            getString(R.string.gtk_subcategory_public_transport_title),
                                            color = primaryColor,
                                        ),
                                    )
                                    // PUBLIC_TRANSPORT is the only group that sets indent, which
                                    // changes how dividers are placed between its items.
                                    true
                                }

                                "DIRECTIONS" -> {
                                    add(
                                        GtkHeaderItem(
                                            getString(R.string.gtk_subcategory_directions_title),
                                            color = primaryColor,
                                        ),
                                    )
                                    false
                                }

                                "CONTACT" -> {
                                    add(
                                        GtkHeaderItem(
                                            getString(R.string.gtk_subcategory_contact_title),
                                            color = primaryColor,
                                        ),
                                    )
                                    false
                                }

                                "SIGNALIZATION" -> {
                                    add(
                                        GtkHeaderItem(
                                            getString(R.string.gtk_subcategory_signalization_title),
                                            color = primaryColor,
                                        ),
                                    )
                                    false
                                }

                                else -> {
                                    false
                                }
                            }

                        // Add GTK items
                        category.goodToKnows.forEachIndexed { i, gtk ->
                            when (gtk) {
                                is GtkItemArrival -> {
                                    val listener =
                                        View.OnClickListener {
                                            (activity as? MapInteractionInterface)?.showPoi(
                                                gtk.poi.toPoi(getString(R.string.language_parameter)),
                                                true,
                                            )
                                        }
                                    add(GtkArrivalItem(arrival = gtk, onClickListener = listener))
                                }

                                is GtkItemDirection -> {
                                    // A direction row hands its own intent to this listener, and a
                                    // missing handler app is only logged.
                                    val listener: (Intent) -> Unit = {
                                        try {
                                            startActivity(it)
                                        } catch (e: ActivityNotFoundException) {
                                            Log.e("start Activity", "No Activity Found Exception")
                                        }
                                    }
                                    add(
                                        GtkDirectionItem(
                                            direction = gtk,
                                            mobilityType = mobilityType,
                                            intentListener = listener,
                                        ),
                                    )
                                }

                                is GtkItemDetour -> {
                                    val listener =
                                        View.OnClickListener {
                                            (activity as? MapInteractionInterface)?.showDetour(gtk.toTaldaren())
                                        }
                                    add(GtkDetourItem(detour = gtk, onClickListener = listener))
                                }
                            }

                            // Don't add divider after the last GTK item of a category
                            // but between public directions
                            if (i < category.goodToKnows.size - 1) {
                                if (!(
                                        indent &&
                                            category.goodToKnows[i + 1].gtkType != GtkType.DIRECTION &&
                                            gtk.gtkType != GtkType.DIRECTION
                                    )
                                ) {
                                    add(GtkDividerItem())
                                }
                            }
                        }
                    }
                }
            }
        }
}
