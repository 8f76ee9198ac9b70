/*
 * Shows one tracked route in a bottom sheet, draws its segments on the map's tracker layer, and
 * offers delete, copy, refresh, offline download and web editing. onCreate reads the track id and
 * pending flag from the arguments, selects the track in PlusTrackDetailViewModel and starts
 * loading. onViewCreated wires the list adapter and collects that view model's view state,
 * segments, and load, delete and copy outcomes. Each outcome handler treats null as success, sends
 * ApiException 401 to handleUnauthorized, other API codes to a request error dialog, and anything
 * else to a generic dialog. Segment updates zoom the map at most once after each onStart.
 */
package app.tracking

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import ch.syritra.R
import ch.syritra.map.MapViewModel
import ch.syritra.plus.model.WebTokenResultModel
import ch.syritra.plus.offlinemaps.PlusOfflineSetInfoViewModel
import ch.syritra.plus.tracking.detail.PlusTrackDetailViewModel
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.tracker.TrackIdentifierType
import ch.syritra.shared.map.GpsMode
import app.bottomsheet2.BottomSheetType
import app.login.TourTrackViewModel
import app.map.environment.EnvironmentCache
import app.tracker.TrackUploadManager
import app.tracker.TrackerViewModel
import app.ui.binding.TrackDetailBinding
import network.ErrorDialogs
import network.NetworkUtils
import app.loader.ApiException
import app.bottomsheet.ExternalLinkDialog
import app.tracking.TrackDetailAdapter
import views.ConfirmationDialog
import location.sensors.GpsViewModel
import android.collectWhenStarted

class PlusTrackDetailFragment : BaseHiltFragment() {

    /**
     * The first five view models come from the activity and are shared with other screens; only
     * trackDetailViewModel below is owned by this fragment.
     */
    private val mapViewModel: MapViewModel by activityViewModels()
    private val trackSyncViewModel: TrackerViewModel by activityViewModels()
    private val pendingTrackViewModel: TourTrackViewModel by activityViewModels()
    private val gpsViewModel: GpsViewModel by activityViewModels()
    private val offlineSetInfoViewModel: PlusOfflineSetInfoViewModel by activityViewModels()
    private val trackDetailViewModel: PlusTrackDetailViewModel by viewModels()

    /**
     * Null whenever no view exists; requireBinding throws then, so callbacks that may arrive late
     * use binding?. instead.
     */
    private var binding: TrackDetailBinding? = null
    /**
     * Set in onViewCreated; onTrackDetailViewStateChanged relies on it, and only flows collected
     * after that point call it.
     */
    private lateinit var adapter: TrackDetailAdapter

    /**
     * Changed by reload; when true, loading first starts TrackUploadManager's pending uploads.
     */
    private var isPending = false
    /**
     * Set again in each onStart and cleared by the first zoom in onTrackSegmentsChanged.
     */
    private var shouldZoomToTrack = true

    private fun requireBinding() =
        binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both arguments are required and are written by newInstance; a missing key fails fast
        // here.
        val trackId = arguments?.get("ARG_TRACK_ID") as Long?
            ?: throw IllegalArgumentException("Argument 'ARG_TRACK_ID' not found")
        isPending = arguments?.get("ARG_TRACK_IS_PENDING") as Boolean?
            ?: throw IllegalArgumentException("Argument 'ARG_TRACK_IS_PENDING' not found")
        // Must come before loadTrackDetails, which reads trackIdentifier and silently returns if
        // nothing is selected.
        trackDetailViewModel.selectTrack(trackId, isPending)
        loadTrackDetails()
        // Receives the ConfirmationDialog result from onDeleteClicked under the same request key;
        // only the positive answer deletes, and a result without KEY_DIALOG_RESULT throws.
        setFragmentResultListener("REQUEST_KEY_DELETE_TRACK") { _, result ->
            when (requireNotNull(result.getString("KEY_DIALOG_RESULT"))) {
                "DIALOG_RESULT_POSITIVE" ->
                    trackDetailViewModel.trackIdentifier.value?.identifier?.let { trackDetailViewModel.deleteTrack(it) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = TrackDetailBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        trackSyncViewModel.reset()
        // Only downloaded tracks have offline data, so other identifier types skip the refresh.
        trackDetailViewModel.trackIdentifier.value?.let { trackIdentifier ->
            if (trackIdentifier.type == TrackIdentifierType.DOWNLOADED) {
                offlineSetInfoViewModel.refreshOfflineInfo(trackIdentifier.identifier)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        shouldZoomToTrack = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // actionListener connects the adapter's row buttons back to this fragment.
        adapter = TrackDetailAdapter(actionListener).also {
            requireBinding().recyclerView.adapter = it
        }
        observeTrackData()
        // Each collector is bound to the view lifecycle, so it stops when the view is destroyed
        // and never touches a null binding.
        viewLifecycleOwner.collectWhenStarted(trackDetailViewModel.loadErrors, ::handleLoadingException)
        viewLifecycleOwner.collectWhenStarted(trackDetailViewModel.deleteErrors, ::handleDeletingException)
        viewLifecycleOwner.collectWhenStarted(trackDetailViewModel.copyResults, ::handleTrackCopiedEvent)
        viewLifecycleOwner.collectWhenStarted(trackDetailViewModel.viewState, ::onTrackDetailViewStateChanged)
        viewLifecycleOwner.collectWhenStarted(trackDetailViewModel.trackSegments, ::onTrackSegmentsChanged)
    }

    override val sheetType: BottomSheetType get() = BottomSheetType.PLUS_TRACKING_SUMMARY

    private fun mainViewModel() = mapInteraction

    override fun onBottomSheetLayoutCreated(bottomSheetLayout: View) {
        super.onBottomSheetLayoutCreated(bottomSheetLayout)
        // Made interactive once the sheet layout exists; onSheetOpened turns this off again.
        mainViewModel().trackerLayer().setInteractive(true)
    }

    /**
     * Forwards elevation profile scrubbing from outside this fragment to the view model.
     */
    fun setElevationProfilePosition(progress: Double) {
        trackDetailViewModel.setScrubberProgress(progress)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) zoomToTrackIfVisible()
    }

    override fun onSheetOpened() {
        super.onSheetOpened()
        mainViewModel().trackerLayer().run {
            setScrubberProgress(null)
            setInteractive(false)
        }
    }

    /**
     * Hidden fragments never move the map; the GPS mode is set to STANDARD before zooming, the
     * same order onTrackSegmentsChanged uses.
     */
    fun zoomToTrackIfVisible() {
        if (!isVisible) return
        val trackerLayer = mainViewModel().trackerLayer()
        gpsViewModel.setGpsMode(GpsMode.STANDARD)
        trackerLayer.zoomToTrack()
    }

    private fun handleDeletingException(error: Exception?) {
        when (error) {
            // A null error means the delete succeeded: refresh the track list, leave this detail
            // and reopen the tracking overview sheet.
            null -> {
                pendingTrackViewModel.refresh()
                mainViewModel().navigateBack()
                mainViewModel().openBottomSheet(BottomSheetType.PLUS_TRACKING)
            }
            is ApiException -> when (error.code) {
                401 -> mainViewModel().handleUnauthorized(error, true)
                else -> ErrorDialogs.showRequestError(
                    error,
                    childFragmentManager,
                    CANONICAL_NAME
                )
            }
            else -> {
                // Any non-API failure, such as a network error, gets the generic delete-failed
                // dialog.
                ErrorDialogs.showDialog(
                    R.string.tour_detail_delete_error_popup_title,
                    R.string.track_delete_error_text,
                    R.string.tour_detail_network_error_popup_try_again_button,
                    childFragmentManager,
                    CANONICAL_NAME
                )
            }
        }
    }

    private fun handleLoadingException(error: Exception?) {
        when (error) {
            null -> {
                // After a successful load, remember this track as the current, no longer pending
                // one. reload reads these values when retrying.
                trackDetailViewModel.trackIdentifier.value?.identifier?.let {
                    pendingTrackViewModel.setTrackId(it)
                    pendingTrackViewModel.setTrackPending(false)
                }
                pendingTrackViewModel.refresh()
            }
            is ApiException -> {
                when (error.code) {
                    401 -> mainViewModel().handleUnauthorized(error, true)
                    // Not cancelable, so the only way out is OK, which closes the dialog and
                    // leaves the detail screen.
                    404 -> AlertDialog.Builder(requireContext())
                        .setTitle(R.string.tracking_dialog_not_available_title)
                        .setMessage(R.string.tracking_dialog_not_available_text)
                        .setPositiveButton(R.string.ok) { dialog, _ ->
                            onTrackNotAvailableConfirmed(dialog)
                        }
                        .setCancelable(false)
                        .show()
                    else -> ErrorDialogs.showRequestError(error, childFragmentManager, CANONICAL_NAME)
                }
            }
            else -> ErrorDialogs.showDialog(
                R.string.loading_error_general_title,
                R.string.track_reload_error_text,
                R.string.tour_detail_network_error_popup_try_again_button,
                childFragmentManager,
                CANONICAL_NAME
            )
        }
    }

    private fun onTrackNotAvailableConfirmed(dialog: DialogInterface) {
        dialog.dismiss()
        mainViewModel().navigateBack()
    }

    /**
     * A successful copy opens the detail of the new track; failure shows a copy error dialog.
     */
    private fun handleTrackCopiedEvent(result: Result<Long>) {
        if (result.isSuccess) {
            pendingTrackViewModel.refresh()
            // result holds the id of the new copy
            val copiedTrackId = result.getOrThrow()
            mainViewModel().openTrackDetail(copiedTrackId, null, false)
        } else {
            ErrorDialogs.showDialog(
                R.string.track_detail_copy_error_title,
                R.string.track_detail_copy_error_message,
                R.string.tour_detail_network_error_popup_try_again_button,
                childFragmentManager,
                CANONICAL_NAME
            )
        }
    }

    private fun loadTrackDetails() {
        // Pending uploads start before the load, and the load still runs with the pending flag;
        // the final false separates this first load from reload, which passes true.
        if (isPending) TrackUploadManager.getInstance(requireContext()).startPendingUploads(requireContext())
        val identifier = trackDetailViewModel.trackIdentifier.value?.identifier ?: return
        trackDetailViewModel.loadTrack(requireContext(), identifier, isPending, false)
    }

    private fun onTrackDetailViewStateChanged(trackState: PlusTrackDetailViewState) {
        mainViewModel().setBottomSheetTitle(this, trackState.title)
        adapter.submit(trackState.items)
    }

    /**
     * The receiver is the selected TrackIdentifier; with none selected or no segments, nothing is
     * drawn.
     */
    private fun onTrackSegmentsChanged(
        trackSegmentData: PlusTrackSegmentData
    ) = with(trackDetailViewModel.trackIdentifier.value) {
        val segments = trackSegmentData.segments
        if (this == null || segments.isEmpty()) return@with
        val trackerLayer = mainViewModel().trackerLayer()
        // Each segment list is copied into an ArrayList nested inside another ArrayList before
        // being passed to setSegments, together with the identifier and style.
        trackerLayer.setSegments(ArrayList(segments.map { ArrayList(it) }), true, true, this, trackSegmentData.style)
        // One-shot observer: on the first gpsMode value it zooms if no zoom has happened yet, then
        // unregisters. The direct check below covers the case where it has not fired. Whichever
        // runs first clears shouldZoomToTrack, so each start zooms at most once.
        gpsViewModel.gpsMode.observe(viewLifecycleOwner, object : Observer<GpsMode> {
            override fun onChanged(value: GpsMode) {
                if (shouldZoomToTrack) {
                    trackerLayer.zoomToTrack()
                    shouldZoomToTrack = false
                }
                gpsViewModel.gpsMode.removeObserver(this)
            }
        })
        gpsViewModel.setGpsMode(GpsMode.STANDARD)
        if (shouldZoomToTrack) {
            trackerLayer.zoomToTrack()
            shouldZoomToTrack = false
        }
    }

    /**
     * The first non-null up-to-date info reloads the details and then removes every observer this
     * view owner has on that LiveData, so later values are ignored.
     */
    private fun observeTrackData() {
        offlineSetInfoViewModel.resetState()
        offlineSetInfoViewModel.dataUpToDateInfo.observe(viewLifecycleOwner) { dataUpToDateInfo ->
            if (dataUpToDateInfo != null) {
                loadTrackDetails()
                offlineSetInfoViewModel.dataUpToDateInfo.removeObservers(viewLifecycleOwner)
            }
        }
        // Offline info is loaded only for non-pending tracks; pending ones just get a reset state.
        when (isPending) {
            false -> trackDetailViewModel.trackIdentifier.value?.identifier?.let {
                offlineSetInfoViewModel.loadOfflineInfo(it)
            }
            else -> offlineSetInfoViewModel.resetState()
        }
    }

    private val actionListener = object : TrackActionListener {
        override fun onOfflineMapClicked() {
            // Does nothing until a track identifier is selected.
            trackDetailViewModel.trackIdentifier.value?.identifier
                ?.let { id -> mainViewModel().downloadTrack(id, true) }
        }

        override fun onEditInWebClicked() {
            startWebEdit()
        }

        override fun onDeleteClicked() {
            // The current title fills the {TRACK_NAME} placeholder, so a track titled Lakeside
            // appears by that name in the confirmation text.
            val tourName = trackDetailViewModel.viewState.value.title
            val message = getString(R.string.track_detail_delete_dialog_text)
                .replace("{TRACK_NAME}", tourName)
            // The request key matches the listener registered in onCreate, and both use
            // parentFragmentManager.
            ConfirmationDialog.newInstance(
                "REQUEST_KEY_DELETE_TRACK",
                getString(R.string.track_detail_delete_dialog_title),
                message,
                getString(R.string.track_detail_delete_dialog_button),
                getString(R.string.cancel)
            ).show(parentFragmentManager, ConfirmationDialog.tag)
        }

        override fun onCopyClicked() {
            trackDetailViewModel.copyTrack(requireContext())
        }

        override fun onRefreshClicked() {
            reload()
        }

        override fun onProgressChanged(progress: Double?) {
            mainViewModel().trackerLayer().setScrubberProgress(progress)
        }
    }

    /**
     * Uses the id and pending flag that handleLoadingException stores after a successful load; if
     * either is null, nothing happens. A pending track only restarts uploads and returns without a
     * server load.
     */
    fun reload() {
        val trackPending = pendingTrackViewModel.trackPending
        val trackId = pendingTrackViewModel.trackId
        if (trackId != null && trackPending != null) {
            trackDetailViewModel.selectTrack(trackId, trackPending)
            isPending = trackPending
            if (isPending) {
                TrackUploadManager.getInstance(requireContext()).startPendingUploads(requireContext())
                return
            }
            trackDetailViewModel.loadTrack(requireContext(), trackId, isPending, true)
        }
    }

    /**
     * Shows the loading overlay while the web token is requested; the result goes to openWebEditor
     * and failures go to handleWebTokenError.
     */
    private fun startWebEdit() {
        if (!isAdded) return
        requireBinding().loadingView.root.visibility = View.VISIBLE
        NetworkUtils.loadWebToken(
            requireContext(),
            { response, _ -> openWebEditor(response) },
            ::handleWebTokenError
        )
    }

    private fun openWebEditor(response: WebTokenResultModel?) {
        response ?: return
        // The token callback can arrive after the fragment is detached, so it returns early
        // instead of using the context.
        if (!isAdded) return
        binding?.loadingView?.root?.visibility = View.GONE
        val environmentManager = EnvironmentCache.getEnvironmentManager(requireContext())
        // The editor URL combines the token, the selected track id (which must exist), the current
        // map center and zoom, and the mobility type, defaulting to WANDERLAND. A missing
        // environment manager or URL opens nothing.
        val webTokenEditTrackUrl = environmentManager?.webEditTrackUrl(
            response.webToken,
            requireNotNull(trackDetailViewModel.trackIdentifier.value?.identifier),
            mainViewModel().mapCenter(),
            mainViewModel().mapZoomLevel(),
            mapViewModel.mobilityTypeLiveData.value ?: MobilityType.WANDERLAND
        )
        if (webTokenEditTrackUrl != null) {
            ExternalLinkDialog.openUrl(requireContext(), webTokenEditTrackUrl)
        }
    }

    private fun handleWebTokenError(error: Exception?) {
        // The overlay is hidden before any error is shown; a 401 is sent to the shared
        // unauthorized handling, like the other handlers.
        if (!isAdded) return
        binding?.loadingView?.root?.visibility = View.GONE
        when (error) {
            is ApiException -> when (error.code) {
                401 -> mainViewModel().handleUnauthorized(error, true)
                else -> ErrorDialogs.showRequestError(error, childFragmentManager, CANONICAL_NAME)
            }
            else -> ErrorDialogs.showNetworkError(requireContext(), childFragmentManager, CANONICAL_NAME)
        }
    }

    companion object {

        /**
         * Used as the tag for every error dialog this fragment shows.
         */
        private val CANONICAL_NAME = javaClass.canonicalName!!

        @JvmStatic
        fun newInstance(
            trackId: Long,
            isPending: Boolean,
        ) = PlusTrackDetailFragment().apply {
            // Writes exactly the two keys onCreate requires.
            arguments = bundleOf(
                "ARG_TRACK_ID" to trackId,
                "ARG_TRACK_IS_PENDING" to isPending
            )
        }
    }
}
