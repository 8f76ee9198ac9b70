/*
 * Presents a bottom sheet where the user picks which map layers to store offline for one subject:
 * a rectangle, a route or its stages, a tour, or a recorded track. It then starts
 * OfflineDownloadService with an Intent to do the download. Each factory in the companion object
 * puts one subject key into the arguments. sheetType and handleArguments read that key, and
 * handleArguments loads the subject into PlusOfflineMapsViewModel once PlusOfflineSetInfoViewModel
 * reports initialized. The matching observe method then watches layerMap to fill the layer list,
 * sync the map's selected ids and recompute storage. Download states, errors, storage state and
 * connectivity all lead into updateUiState, which sets the sheet's buttons, labels and progress
 * from the view models' current values.
 */
package app.hilt

import android.content.Intent
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet2.BottomSheetLayout
import app.bottomsheet2.BottomSheetType
import ch.syritra.R
import ch.syritra.map.MapViewModel
import ch.syritra.map.PoisLayer
import ch.syritra.metadata.models.Route
import ch.syritra.plus.offlinemaps.PlusOfflineMapsViewModel
import ch.syritra.plus.offlinemaps.PlusOfflineSetInfoViewModel
import ch.syritra.plus.offlinemaps.service.OfflineDownloadService
import ch.syritra.shared.database.MyRouteDetail
import ch.syritra.shared.database.RecordedTrackDetail
import ch.syritra.shared.database.RouteStageInfo
import ch.syritra.shared.map.DownloadLayerType
import app.bottomsheet.MapInteractionInterface
import app.bottomsheet.MobilityResources
import app.bottomsheet.NotificationPermissionRequester
import app.bottomsheet.UnitFormatter
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding.OfflineMapSelectionBinding
import app.ui.binding.OfflineSelectionBinding
import views.ErrorDialogFragment
import offlinemaps.data.DownloadStatus as DownloadState
import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import io.ralmetra.offlinemap.offline.DataUpToDateInfo
import java.util.UUID
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import android.collectWhenStarted as collectWithLifecycle
import kotlinx.coroutines.flow.drop
import network.RequestState
import offlinemaps.LayerStatus
import offlinemaps.RectDownloadInfo
import offlinemaps.CustomRectId as RectId
import offlinemaps.RouteDownloadInfo
import offlinemaps.RouteId
import offlinemaps.RouteInfo
import offlinemaps.TourId
import offlinemaps.TrackId
import app.layers.NetworkUtil
import app.layers.OfflineMapHelper
import app.layers.OfflineMapHelper.countLayerUsage
import app.layers.OfflineMapHelper.countTrackCoordinates
import app.layers.OfflineMapHelper.mobilityToDownloadLayerType
import app.layers.OfflineMapHelper.toDownloadLayerType
import app.map.download.StorageState

/**
 * Bottom sheet that enables the selection of layers for offline storage
 * of a rect, a [Route], a tour or a recorded track.
 */
@AndroidEntryPoint
class PlusOfflineSelectionFragment : HiltInjectableFragment() {

	/**
	 * Used in onStart and onStop to register and unregister the connectivity callback, and in
	 * updateUiState for the live isConnected check.
	 */
	@Inject
	lateinit var networkUtil: NetworkUtil

	/**
	 * Lazy, so onStart registers and onStop unregisters the same callback instance; the
	 * LayerInfoObserver it wraps gets a reference to this fragment.
	 */
	private val networkCallback by lazy {
		NetworkUtil.ConnectivityCallback(networkUtil, LayerInfoObserver(this))
	}

	/**
	 * Assigned in onCreateView and cleared in onDestroyView. All reads go through binding(), which
	 * throws when this is null, so those reads must happen while the view exists.
	 */
	private var binding: OfflineSelectionBinding? = null

	/**
	 * Both are assigned in onBottomSheetLayoutCreated and cleared in onDestroyView. updateUiState
	 * reaches sheetBinding through a safe call, so before the sheet exists it only updates the
	 * fragment's own views.
	 */
	private var bottomSheet: BottomSheetLayout? = null
	private var sheetBinding: OfflineMapSelectionBinding? = null

	//viewModel for all offline-related data
	internal val offlineMapsViewModel by activityViewModels<PlusOfflineMapsViewModel>()

	//viewModel for all offline-related state data
	private val setInfoViewModel by activityViewModels<PlusOfflineSetInfoViewModel>()

	//viewModel for all mapView related data
	private val mapViewModel by activityViewModels<MapViewModel>()

	/**
	 * Assigned in onViewCreated before any layerMap observer is registered, and every call to
	 * updateLayerSets comes from those observers.
	 */
	private lateinit var layerAdapter: OfflineLayerAdapter

	/**
	 * Holds the last error dialog shown so that it can be dismissed before the next error event
	 * shows another one.
	 */
	private var errorDialog: ErrorDialogFragment? = null

	/**
	 * Random id for this fragment instance. It is passed to both start and stop of download-state
	 * collection, so the two calls name the same session.
	 */
	private val sessionId = UUID.randomUUID().leastSignificantBits

	/**
	 * Callback from the layer adapter. It splits the LayerSelection into layer type and flag and
	 * drops the toggle while a download is starting or running; a null LiveData value counts as
	 * false.
	 */
	private val layerToggle: (OfflineLayerAdapter.LayerSelection) -> Unit = { (type, selected) ->
		val downloadStarting = offlineMapsViewModel.downloadStarting.value ?: false
		val downloadRunning = offlineMapsViewModel.downloadRunning.value ?: false

		if (!downloadRunning && !downloadStarting) {
			offlineMapsViewModel.setLayerTypeSelected(type, selected)
		}
	}

	/**
	 * Result of the notification permission request. On Android 13 and later a denial only calls
	 * updateUiState, which re-enables and rebinds the save button that onConfirmClick disabled,
	 * and no download starts. A grant, or any result on older versions, starts the download.
	 */
	private val permissionHelper = NotificationPermissionRequester(this, object : NotificationPermissionRequester.NotificationPermissionCallback {
		override fun onResult(granted: Boolean) {
			if (!granted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				updateUiState()
			} else {
				startDownload()
			}
		}
	})

	/**
	 * Seeds the selected layer types from the map's current state before any view exists, so the
	 * first layer list matches what the map shows.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		updateSelectedIds()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = OfflineSelectionBinding.inflate(inflater, container, false)
		// binding() cannot throw here because the field was just assigned.
		return binding().root
	}

	/**
	 * Dropping these references lets the destroyed views be collected; any later binding() call
	 * throws.
	 */
	override fun onDestroyView() {
		super.onDestroyView()
		binding = null
		bottomSheet = null
		sheetBinding = null
	}

	private fun cancelDownload() {
		offlineMapsViewModel.cancelDownload()
	}

	/**
	 * With permission already held the download starts at once. Otherwise the outcome is handled
	 * in the permissionHelper callback.
	 */
	private fun startDownloadWithPermission() {
		if (permissionHelper.hasPermission()) {
			startDownload()
		} else {
			permissionHelper.requestPermission()
		}
	}

	/**
	 * The set is the download layer of the current mobility type, if there is one, plus the
	 * download layer of each of the four POI layers whose visibility is true. POI layers without a
	 * download layer are dropped by mapNotNull, and duplicates collapse in the set. Example: if
	 * the mobility type maps to X and only SLOPE is visible, the result is X plus SLOPE's layer
	 * type.
	 */
	private fun updateSelectedIds() {
		// Map the selected mobility type to its download layer.
		val selectedDisplayLayer = mapViewModel.mobilityTypeLiveData.value?.mobilityToDownloadLayerType()

		val secondaryLayers = listOf(PoisLayer.SLOPE, PoisLayer.SWISSPARKS, PoisLayer.WILDLIFE, PoisLayer.HERDDOGS)
			.filter { layer -> mapViewModel.getPoisLayerVisibility(layer).value == true }
			.mapNotNull { poi -> poi.toDownloadLayerType() }

		offlineMapsViewModel.selectedLayerTypes = (
			listOfNotNull(selectedDisplayLayer).plus(secondaryLayers).toSet()
		)
	}

	/**
	 * Gives the fragment content a bottom padding equal to the sheet foreground's height. The
	 * isAdded check matters because this runs from a posted Runnable that can fire after the
	 * fragment is detached.
	 */
	private fun applyBottomPadding(linear: LinearLayout) {
		if (isAdded) {
			binding().contentRoot.setPadding(0, 0, 0, linear.height)
		}
	}

	/**
	 * Chooses the info screen from the subject. A route gets the summer or winter variant
	 * depending on whether MobilityResources.isShownInMap accepts its mobility type; every other
	 * subject gets CUSTOM. The method returns without effect when the activity is not a
	 * MapInteractionInterface, or when a route has no mobility type.
	 */
	private fun onDownloadButtonClick(view: View) {
		val mapListener = activity as? MapInteractionInterface ?: return

		val infoType = when {
			offlineMapsViewModel.routeInfo.value != null -> {
				val mobilityType = offlineMapsViewModel.routeInfo.value?.first?.route?.mobilityType ?: return
				if (MobilityResources.isShownInMap(mobilityType)) OfflineSelectionInfoFragment.InfoType.ROUTE_SUMMER else OfflineSelectionInfoFragment.InfoType.ROUTE_WINTER
			}

			else -> {
				OfflineSelectionInfoFragment.InfoType.CUSTOM
			}
		}
		mapListener.postMapEvent(OfflineSelectionInfoFragment.newInstance(infoType))
	}

	/**
	 * Runs once for a freshly created fragment, after initialized turns true. Each present key
	 * loads its subject into the view model and marks it as selected on the map. The keys are
	 * checked independently, but each factory sets only one of them.
	 */
	private fun handleArguments(arguments: Bundle, externalStart: Boolean) {
		// fetch and assign the selected rectangle from the given timestamp parameter
		if (arguments.containsKey(KEY_RECT_TIMESTAMP)) {
			// The rectangle is identified by this timestamp: RectId(timestamp) yields its map id.
			val timestamp = arguments.getLong(KEY_RECT_TIMESTAMP)
			offlineMapsViewModel.updateOfflineSets(resources, timestamp)
			mapInteraction.setSelectedIds(hashSetOf(RectId(timestamp).toIdentifier()), true)
		}

		// getParcelable returns null when the key is absent, which skips the route branch.
		val value: Route? = arguments.getParcelable(KEY_ROUTE)
		if (value != null) {
			offlineMapsViewModel.setRoute(value)

			// A route without its own stage id but with stages selects every stage. Example:
			// stageId null and three stages gives three RouteId identifiers. A route with stage id
			// 2 gives one identifier carrying stage 2. The !! on mobilityType throws for a route
			// or stage without one.
			val stageId = value.stageId?.toLong()
			val stages = value.stages
			val loadRoutes = if (stageId == null && !stages.isNullOrEmpty()) {
				stages.map { route ->
					RouteId(route.mobilityType!!, route.routeId.toLong(), route.stageId?.toLong()).toIdentifier()
				}.toHashSet()
			} else {
				hashSetOf(RouteId(value.mobilityType!!, value.routeId.toLong(), stageId).toIdentifier())
			}

			mapInteraction.setSelectedIds(loadRoutes, true)
		}

		if (arguments.containsKey(KEY_MY_TOUR_ID)) {
			val tourId = arguments.getLong(KEY_MY_TOUR_ID)
			// The loader receives the inverted external-start flag.
			offlineMapsViewModel.loadTourDetail(tourId, !externalStart)
			mapInteraction.setSelectedIds(hashSetOf(TourId(tourId).toIdentifier()), true)
		}

		if (arguments.containsKey(KEY_TRACK_ID)) {
			val trackId = arguments.getLong(KEY_TRACK_ID)
			// Same pattern as the tour branch, using TrackId for the map selection.
			offlineMapsViewModel.loadTrackDetail(trackId, !externalStart)
			mapInteraction.setSelectedIds(hashSetOf(TrackId(trackId).toIdentifier()), true)
		}
	}

	/**
	 * Picks the type from the first key present, in the order rect, route, tour, track. With no
	 * key present it throws, so this fragment must be created through one of the factories.
	 */
	override val sheetType: BottomSheetType get() {
		requireArguments().let {
			return when {
				it.containsKey(KEY_RECT_TIMESTAMP) -> BottomSheetType.PLUS_OFFLINE_SELECTION_RECT
				it.containsKey(KEY_ROUTE) -> BottomSheetType.PLUS_OFFLINE_SELECTION_ROUTE
				it.containsKey(KEY_MY_TOUR_ID) -> BottomSheetType.PLUS_OFFLINE_SELECTION_TOUR
				it.containsKey(KEY_TRACK_ID) -> BottomSheetType.PLUS_OFFLINE_SELECTION_TRACK
				else -> throw IllegalStateException("No valid arg state of ${PlusOfflineSelectionFragment::class.java.canonicalName}")
			}
		}
	}

	override fun onBottomSheetLayoutCreated(bottomSheetLayout: View) {
		// Views that are not a BottomSheetLayout are ignored and leave bottomSheet and
		// sheetBinding null.
		val bottomSheet = (bottomSheetLayout as? BottomSheetLayout) ?: return
		this.bottomSheet = bottomSheet

		val sb = OfflineMapSelectionBinding.bind(bottomSheet.foregroundViewGroup)
		this.sheetBinding = sb

		val content = sb.foregroundGroup
		// Sets the bottom padding to the stable bottom window inset, keeping the other paddings.
		val insets = content.rootWindowInsets.stableInsetBottom
		content.setPadding(content.paddingLeft, content.paddingTop, content.paddingRight, insets)
		// Posted so that the height is read after layout has measured the view; before layout it
		// would be zero.
		content.post {
			applyBottomPadding(content)
		}

		// Controls
		val root = sb.root
		// The controls start cleared, disabled and hidden; the updateUiState call at the end
		// decides their real state.
		sb.saveButton.apply {
			setOnClickListener(null)
			isEnabled = false
			isSelected = false
			text = getString(R.string.download_maps_button)
		}

		sb.deleteIcon.setOnClickListener(null)
		sb.deleteIcon.visibility = View.GONE
		sb.deleteIcon.isEnabled = false

		sb.memoryProgressBar.visibility = View.GONE
		sb.memoryProgressBar.progress = 0
		sb.offlineMapSelectionProgressGroup.visibility = View.GONE

		root.visibility = View.VISIBLE

		updateUiState()
	}

	/**
	 * Undoes the sheet's effects on the map: hides the sheet content, reports no layer map change,
	 * drops the map selection and hides the map controls if they are shown. It then clears the
	 * view model state so the next sheet starts empty.
	 */
	override fun onSheetClosed() {
		sheetBinding?.root?.visibility = View.GONE

		val mapInteraction = mapInteraction
		mapInteraction.onLayerMapChanged(false)
		mapInteraction.clearSelectedIds()
		if (mapViewModel.mapControlsVisible) {
			mapInteraction.setMapControlsVisible(false)
		}

		offlineMapsViewModel.clearState()
	}

	/**
	 * Paired with onStop. Collection is launched on lifecycleScope with this instance's sessionId,
	 * and the network request asks only for the INTERNET capability.
	 */
	override fun onStart() {
		super.onStart()
		lifecycleScope.launch {
			offlineMapsViewModel.startCollectingDownloadStates(sessionId)
		}
		val request = NetworkRequest.Builder()
			.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
			.build()
		networkUtil.registerCallback(request, networkCallback)
	}

	/**
	 * Stops collection with the same sessionId and unregisters the same lazily created callback
	 * that onStart registered.
	 */
	override fun onStop() {
		super.onStop()
		lifecycleScope.launch {
			offlineMapsViewModel.stopCollectingDownloadStates(sessionId)
		}
		networkUtil.unregisterCallback(networkCallback)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The loading overlay stays until loadState reports success or a layerMap observer calls
		// showLoadedContent.
		binding().loadingLayout.root.visibility = View.VISIBLE
		binding().loadingLayout.label.setText(R.string.offline_map_being_initialized_label)
		val externalStart = requireArguments().getBoolean(KEY_EXTERNAL_START)
		offlineMapsViewModel.setExternalStart(externalStart)

		// Only on first creation. After recreation the activity-scoped view models keep their
		// state, so the arguments are not applied again.
		if (savedInstanceState == null) {
			// An anonymous object is used instead of a lambda so that it can remove itself through
			// this after the first true value. As a result, handleArguments runs once, and the
			// waiting label shows while the value is false.
			setInfoViewModel.initialized.observe(viewLifecycleOwner, object : Observer<Boolean> {
				override fun onChanged(value: Boolean) {
					binding().loadingLayout.label.visibility = if (!value) View.VISIBLE else View.GONE
					if (value) {
						val arguments = requireArguments()
						handleArguments(arguments, externalStart)
						setInfoViewModel.initialized.removeObserver(this)
					}
				}
			})
		}

		binding().infoButton.setOnClickListener { onDownloadButtonClick(it) }

		layerAdapter = OfflineLayerAdapter(layerToggle)

		binding().layerRecyclerView
			.apply {
				adapter = layerAdapter
				// Returning true while a download runs takes every touch away from the rows, so
				// layers cannot be toggled mid-download.
				addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
					override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
						return offlineMapsViewModel.downloadRunning.value ?: false
					}
				})
			}

		// Pushes the new selected ids to the map together with the identifiers of layerMap keys
		// that already have an offline set. Example: keys (A, 5) and (B, null) with selectedIds
		// {C} send {A, C}. When no key has an offline set, nothing is pushed.
		offlineMapsViewModel.selectedIds.observe(viewLifecycleOwner) { selectedIds ->
			offlineMapsViewModel.layerMap.value
				?.keys
				?.filter { it.second != null }
				?.map { it.first }
				?.toHashSet()
				?.takeIf { it.isNotEmpty() }
				?.let {
					it.addAll(selectedIds)
					mapInteraction.setSelectedIds(it, false)
				}
		}

		// drop(1) skips the first emission, the value already held when collection starts, so only
		// later changes trigger this. View model state is reset and set info reloaded when the
		// list is empty or every state is Downloaded or Idle. A single Downloading state blocks
		// the reset. The UI is refreshed on every emission.
		collectWithLifecycle(viewLifecycleOwner, offlineMapsViewModel.downloadStates.drop(1)) { states ->
			if (states.isNotEmpty()) {
				// only reset when no item is in an active download state
				val allSettled = states.all { it.status is DownloadState.Downloaded || it.status is DownloadState.Idle }
				if (allSettled) {
					offlineMapsViewModel.clearState()
					refreshSetInfoState()
				}
			} else {
				offlineMapsViewModel.clearState()
				refreshSetInfoState()
			}
			updateUiState()
		}

		// Any earlier dialog is dismissed first. For statuses other than the five listed, the old
		// dialog closes and no new one opens.
		offlineMapsViewModel.downloadErrorEvent.observe(viewLifecycleOwner) { value ->
			if (value == null) {
				return@observe
			}
			errorDialog?.dismiss()
			when (value.status) {
				LoaderStatus.ERROR_400,
				LoaderStatus.ERROR_404,
				LoaderStatus.ERROR_OTHER,
				-> {
					errorDialog = ErrorDialogFragment.newInstance(
						R.string.offline_maps_error_download_preparation_title,
						R.string.offline_maps_error_download_preparation_msg,
						R.string.ok
					).apply {
						show(this@PlusOfflineSelectionFragment.parentFragmentManager, ErrorDialogFragment::class.java.canonicalName)
					}
				}

				LoaderStatus.ERROR_NETWORK,
				LoaderStatus.ERROR_TIMEOUT,
				-> {
					errorDialog = ErrorDialogFragment.newInstance(
						R.string.alert_download_not_reachable_title,
						R.string.alert_download_not_reachable_message,
						R.string.ok
					).apply {
						show(this@PlusOfflineSelectionFragment.parentFragmentManager, ErrorDialogFragment::class.java.canonicalName)
					}
				}

				else -> {}
			}
		}

		offlineMapsViewModel.completionEvent.observe(viewLifecycleOwner) {
			updateUiState()
		}

		// After stored offline data changes, set info is reloaded. If hasSelection() is still
		// true, the state of every subject currently set is reloaded; otherwise the sheet closes
		// itself.
		offlineMapsViewModel.offlineDataChanged.observe(viewLifecycleOwner) {
			refreshSetInfoState()

			if (offlineMapsViewModel.hasSelection()) {
				offlineMapsViewModel.offlineSetIdLive.value?.let { setId ->
					offlineMapsViewModel.loadRectState(setId)
				}
				// Destructuring takes the first component of the pair, the RouteInfo.
				offlineMapsViewModel.routeInfo.value?.let { (routeInfo) ->
					offlineMapsViewModel.loadRouteState(routeInfo)
				}
				offlineMapsViewModel.tourDetail.value?.let { detail ->
					offlineMapsViewModel.loadTourState(detail)
				}
				offlineMapsViewModel.trackDetail.value?.let { detail ->
					offlineMapsViewModel.loadTrackState(detail)
				}
			} else {
				bottomSheet?.performCloseClick()
			}
		}

		offlineMapsViewModel.deleteRunning.observe(viewLifecycleOwner) {
			updateUiState()
		}

		offlineMapsViewModel.downloadRunning.observe(viewLifecycleOwner) {
			updateUiState()
		}

		// Switches between the loading overlay and the content. On error the storage and options
		// sections are hidden and the error view's retry reloads set info.
		collectWithLifecycle(viewLifecycleOwner, offlineMapsViewModel.loadState) { state ->
			when (state) {
				is RequestState.LoadingState -> {
					binding().loadingLayout.root.visibility = View.VISIBLE
					binding().offlineSelectionFullContentGroup.visibility = View.GONE
				}

				is RequestState.SuccessState -> showLoadedContent()

				is RequestState.ErrorState -> {
					binding().loadingLayout.root.visibility = View.GONE
					binding().offlineSelectionFullContentGroup.visibility = View.VISIBLE
					binding().offlineSelectionStorageSection.visibility = View.GONE
					binding().offlineSelectionOptionsSection.visibility = View.GONE
					binding().offlineSelectionErrorView.visibility = View.VISIBLE
					binding().offlineSelectionErrorView.setOnRetryClickListener {
						refreshSetInfoState()
					}
				}

				else -> {}
			}
		}

		// A null value is ignored. Idle counts as still calculating and shows the progress bar.
		// CalculationFailed hides the storage and options sections behind the same error view that
		// loadState uses. Its retry listener is replaced here on each emission, so the last one
		// set wins.
		collectWithLifecycle(viewLifecycleOwner, offlineMapsViewModel.storageState) { status ->
			if (status == null) return@collectWithLifecycle
			val failed = status is StorageState.CalculationFailed
			val calculating = status is StorageState.Idle

			binding().apply {
				offlineSelectionProcessingProgressBar.isVisible = calculating
				offlineSelectionStorageSection.isVisible = !failed
				offlineSelectionOptionsSection.isVisible = !failed

				offlineSelectionErrorView.isVisible = failed
				offlineSelectionErrorView.setOnRetryClickListener {
					this@PlusOfflineSelectionFragment.context?.let { ctx ->
						offlineMapsViewModel.recomputeStorageRequirements(ctx)
					}
					updateUiState()
				}
			}

			if (status is StorageState.Calculated) {
				// Only the rect up-to-date status is consulted here, even for route, tour and
				// track subjects.
				val upToDate = setInfoViewModel.rectUpToDateInfo.value == DataUpToDateInfo.UP_TO_DATE
				val downloadInfo = status.downloadInfo

				val availableSpace = UnitFormatter.formatStorage(requireContext(), downloadInfo.diskSpace)
				val maxSpace = UnitFormatter.formatStorage(requireContext(), offlineMapsViewModel.getRemainingDiskSpace(requireContext()))
				val layerMap = offlineMapsViewModel.layerMap.value

				// A null layerMap counts as maps only.
				val mapsOnly = layerMap?.keys?.any { p -> p.second == null } ?: true
				val isSdCardAvailable = offlineMapsViewModel.hasLocalOfflineData(requireContext())
				binding().storageSpaceInfoLabel.apply {
					// The size label shows only when all three of these hold: the size is
					// non-zero; local offline data is available; and the rect is not up to date,
					// downloads are pending, or some key has no offline set yet. INVISIBLE keeps
					// the label's space in the layout. The {SIZE} and {TOTAL_FREE} placeholders
					// are replaced as plain text.
					visibility = if (downloadInfo.diskSpace != 0L && (!upToDate || offlineMapsViewModel.hasPendingDownloads() || mapsOnly) && isSdCardAvailable) {
						View.VISIBLE
					} else {
						View.INVISIBLE
					}
					text = getString(R.string.download_progress_info_format)
						.replace("{SIZE}", availableSpace)
						.replace("{TOTAL_FREE}", maxSpace)
				}

				// The warning shows when the calculated download does not fit in the space left.
				binding().offlineSelectionStorageSpaceWarning.visibility = if (!downloadInfo.isEnoughSpaceLeft) View.VISIBLE else View.INVISIBLE
				binding().offlineSelectionSdCardAvailabilityWarning.isVisible = !isSdCardAvailable

				updateUiState()
			}
		}

		setInfoViewModel.rectUpToDateInfo.observe(viewLifecycleOwner) {
			updateUiState()
		}

		offlineMapsViewModel.offlineSetIdLive.observe(viewLifecycleOwner) { setId ->
			binding().offlineSelectionRouteSection.visibility = View.GONE
			setId?.let {
				setInfoViewModel.loadRectSetInfo(it)
				observeRect(it)
			}
			val context = context ?: return@observe
			// All rectCoord observers of this owner are removed before adding one, so each new set
			// id leaves a single observer. That observer recomputes storage with the context
			// captured here.
			offlineMapsViewModel.rectCoord.removeObservers(viewLifecycleOwner)
			offlineMapsViewModel.rectCoord.observe(viewLifecycleOwner) {
				offlineMapsViewModel.recomputeStorageRequirements(context)
			}
		}

		offlineMapsViewModel.routeInfo.observe(viewLifecycleOwner) { info ->
			binding().offlineSelectionRouteSection.visibility = View.VISIBLE
			info?.let {
				val route = it.first.route
				// The fourth argument is fixed at 0f; the !! on mobilityType throws for a route
				// without one.
				val routeInfo = RouteStageInfo(route.mobilityType!!, route.routeId, route.stageId, 0f)
				setInfoViewModel.loadRouteSetInfo(routeInfo)

				observeRouteSelection(it.first)
			}
		}

		offlineMapsViewModel.tourDetail.observe(viewLifecycleOwner) { detail: MyRouteDetail? ->
			binding().offlineSelectionRouteSection.visibility = View.GONE
			detail?.let {
				setInfoViewModel.loadTourSetInfo(it.identifier)
				observeMyRoute(it)
			}
		}

		offlineMapsViewModel.trackDetail.observe(viewLifecycleOwner) { detail: RecordedTrackDetail? ->
			binding().offlineSelectionRouteSection.visibility = View.GONE
			detail?.let {
				setInfoViewModel.loadTrackSetInfo(it.identifier)
				observeRecordedTrack(it)
			}
		}
	}

	private fun observeRect(setId: Long) {
		val targetId = RectId(setId).toIdentifier()
		// Skips every layerMap update while a download is starting or running. Otherwise it
		// refreshes the layer list from the usage counts, recomputes storage and reveals the
		// content once a map is present.
		offlineMapsViewModel.layerMap.observe(viewLifecycleOwner) { layerMap ->
			val hasLoadingState = (offlineMapsViewModel.downloadRunning.value == true)
				|| (offlineMapsViewModel.downloadStarting.value == true)

			if (hasLoadingState) {
				return@observe
			}

			layerMap?.let {
				updateLayerSets(it.countLayerUsage())
				// Offline set id of this rect's key; null means the rect has no offline set yet.
				val offlineSetId = it.keys.firstOrNull { key -> key.first == targetId }?.second
				val isDownloading = offlineMapsViewModel.downloadStates.value
					.filter { state -> state.downloadId == targetId }
					.any { state -> state.status is DownloadState.Downloading }

				// A stored rect is highlighted on the map unless it is being downloaded while the
				// view model still has a selection. Otherwise the map is told whether the rect is
				// still unsaved.
				if (offlineSetId != null && (!offlineMapsViewModel.hasSelection() || !isDownloading)) {
					mapInteraction.setSelectedIds(hashSetOf(targetId), false)
				} else {
					mapInteraction.onLayerMapChanged(offlineSetId == null)
				}
			}

			val context = context ?: return@observe
			offlineMapsViewModel.recomputeStorageRequirements(context)
			if (layerMap != null) {
				showLoadedContent()
			}
		}

		// Requests the rect's layer state after the observer is in place.
		offlineMapsViewModel.loadRectState(setId)
	}

	private fun showLoadedContent() {
		binding().offlineSelectionFullContentGroup.visibility = View.VISIBLE
		binding().loadingLayout.root.visibility = View.GONE
	}

	private fun observeMyRoute(tourDetail: MyRouteDetail) {
		// Same flow as observeRect for a tour, but its keys may be several ids. With no stored key
		// the map selection is cleared, and every stored id is highlighted unless one of them is
		// downloading while a selection exists.
		offlineMapsViewModel.layerMap.observe(viewLifecycleOwner) { countByLayer ->
			val hasLoadingState = offlineMapsViewModel.downloadRunning.value == true
				|| offlineMapsViewModel.downloadStarting.value == true

			if (hasLoadingState) {
				return@observe
			}

			countByLayer?.let { layerCount ->
				updateLayerSets(layerCount.countLayerUsage())
				if (layerCount.keys.none { it.second != null }) {
					mapInteraction.clearSelectedIds()
				}
				val pntIds = layerCount.keys
					.filter { it.second != null }
					.map { it.first }
					.toHashSet()
				val isDownloading = offlineMapsViewModel.downloadStates.value
					.filter { pntIds.contains(it.downloadId) }
					.any { it.status is DownloadState.Downloading }
				if (pntIds.isNotEmpty() && (!offlineMapsViewModel.hasSelection() || !isDownloading)) {
					mapInteraction.setSelectedIds(pntIds, false)
				}
			}
			val context = context ?: return@observe
			offlineMapsViewModel.recomputeStorageRequirements(context)
			if (countByLayer != null) {
				showLoadedContent()
			}
		}

		offlineMapsViewModel.loadTourState(tourDetail)
	}

	private fun observeRecordedTrack(trackDetail: RecordedTrackDetail) {
		// Same flow as observeMyRoute, applied to the ids of a recorded track.
		offlineMapsViewModel.layerMap.observe(viewLifecycleOwner) { countByLayer ->
			val hasLoadingState = offlineMapsViewModel.downloadRunning.value == true
				|| offlineMapsViewModel.downloadStarting.value == true

			if (hasLoadingState) {
				return@observe
			}

			countByLayer?.let { layerCount ->
				updateLayerSets(layerCount.countLayerUsage())
				if (layerCount.keys.none { it.second != null }) {
					mapInteraction.clearSelectedIds()
				}
				val pntIds = layerCount.keys
					.filter { it.second != null }
					.map { it.first }
					.toHashSet()
				val isDownloading = offlineMapsViewModel.downloadStates.value
					.filter { pntIds.contains(it.downloadId) }
					.any { it.status is DownloadState.Downloading }
				if (pntIds.isNotEmpty() && (!offlineMapsViewModel.hasSelection() || !isDownloading)) {
					mapInteraction.setSelectedIds(pntIds, false)
				}
			}
			val context = context ?: return@observe
			offlineMapsViewModel.recomputeStorageRequirements(context)
			if (countByLayer != null) {
				showLoadedContent()
			}
		}

		offlineMapsViewModel.loadTrackState(trackDetail)
	}

	/**
	 * Handles only the first subject set, in the order rect, route, tour, track. Each branch
	 * builds the service extras, calls setLoadingRoute with whether nothing is stored yet, marks
	 * the view model busy and starts the foreground service. It returns without effect when the
	 * context is gone or required data is missing.
	 */
	private fun startDownload() {
		val context = context ?: return

		if (offlineMapsViewModel.offlineSetIdLive.value != null) {
			val timestamp = offlineMapsViewModel.offlineSetIdLive.value ?: return
			val rectId = RectId(timestamp).toIdentifier()
			val entry = offlineMapsViewModel.layerMap.value?.entries?.firstOrNull { it.key.first == rectId } ?: return
			val offlineSetId = entry.key.second
			// An existing offline set is sent by id only, with null coordinates. A new set needs
			// the selected rectangle from rectCoord, and without one nothing starts.
			val firstRect = if (offlineSetId == null) {
				offlineMapsViewModel.rectCoord.value ?: return
			} else {
				null
			}

			val rectInfo = RectDownloadInfo(
				offlineSetId,
				timestamp,
				firstRect?.topLeft?.systemIdentifier,
				firstRect?.topLeft?.x,
				firstRect?.topLeft?.y,
				firstRect?.bottomRight?.x,
				firstRect?.bottomRight?.y
			)
			// The rect's layers become one hash set, wrapped as a single-element list for
			// ARG_LAYER_SETS.
			val currentMap = entry.value.toHashSet()
			offlineMapsViewModel.setLoadingRoute(offlineSetId == null)
			offlineMapsViewModel.setBusy(true)
			Intent(context, OfflineDownloadService::class.java).apply {
				action = "ch.syritra.ACTION_DOWNLOAD_RECT"
				putExtra("ARG_RECT_INFO", rectInfo)
				putExtra("ARG_LAYER_SETS", arrayListOf(currentMap))
			}.also {
				ContextCompat.startForegroundService(context, it)
			}
			mapInteraction.onLayerMapChanged(false)

			// For a new rect with calculated storage, a pending download is recorded so that
			// hasPendingDownloads reflects it before the service reports progress.
			if (offlineSetId == null) {
				val storageState = offlineMapsViewModel.storageState.value
				if (storageState is StorageState.Calculated) {
					offlineMapsViewModel.addPendingDownload(storageState.downloadInfo, true)
				}
			}
			return
		}

		if (offlineMapsViewModel.routeInfo.value != null) {
			val layerCount = offlineMapsViewModel.layerMap.value ?: return
			// Indexes the layerMap entries by download identifier. If two keys share an
			// identifier, associateBy keeps the last one.
			val entriesById = layerCount.toList().associateBy { it.first.first }
			val routeInfo = (offlineMapsViewModel.routeInfo.value ?: return).first

			// Maps each stage's identifier to the stage, or the route's own identifier to the
			// route when there are no stages.
			val routes = routeInfo.stages?.takeIf { it.isNotEmpty() }
				?.associate { RouteId(it.mobilityType!!, it.routeId.toLong(), it.stageId?.toLong()).toIdentifier() to it }
				?: mapOf(
					RouteId(routeInfo.route.mobilityType!!, routeInfo.route.routeId.toLong(), routeInfo.route.stageId?.toLong()).toIdentifier() to routeInfo.route
				)

			// Only routes that have a layerMap entry are downloaded. downloadIds and
			// downloadLayers stay index-aligned. Example: three stages with entries for two of
			// them send two route infos and two layer sets, in the same order.
			val downloadData = routes.mapNotNull { entriesById[it.key] }
			val downloadIds = downloadData.mapNotNull { (key, _) ->
				routes[key.first]?.let { stageRoute -> RouteDownloadInfo(stageRoute, key.first, key.second) }
			}.toCollection(ArrayList())
			val downloadLayers = downloadData.map { it.second.toHashSet() }.toCollection(ArrayList())
			// True only when none of the sent routes has an offline set yet.
			val missingStart = downloadIds.none { it.offlineSetId != null }
			offlineMapsViewModel.setLoadingRoute(missingStart)
			offlineMapsViewModel.setBusy(true)
			Intent(context, OfflineDownloadService::class.java).apply {
				action = "ch.syritra.ACTION_DOWNLOAD_ROUTES"
				putExtra("ARG_ROUTE_INFOS", downloadIds)
				putExtra("ARG_LAYER_SETS", downloadLayers)
			}.also {
				ContextCompat.startForegroundService(context, it)
			}
			return
		}

		if (offlineMapsViewModel.tourDetail.value != null) {
			val detail = offlineMapsViewModel.tourDetail.value ?: return
			val tourId: Long = detail.identifier
			val downloadId = TourId(tourId).toIdentifier()
			// Every layerMap entry of this tour is sent; offlineIds and layerGroup share the
			// entries' order, one element per entry.
			val filteredData = offlineMapsViewModel.layerMap.value?.entries?.filter { it.key.first == downloadId } ?: return
			val offlineIds = filteredData.map { it.key.second }.toCollection(ArrayList())
			val layerGroup = filteredData.map { it.value.toHashSet() }.toCollection(ArrayList())
			val missingStart = offlineIds.none { id -> id != null }
			offlineMapsViewModel.setLoadingRoute(missingStart)
			offlineMapsViewModel.setBusy(true)
			Intent(context, OfflineDownloadService::class.java).apply {
				action = "ch.syritra.ACTION_DOWNLOAD_TOUR"
				putExtra("ARG_TOUR_ID", tourId)
				putExtra("ARG_OFFLINE_SET_IDS", offlineIds)
				putExtra("ARG_LAYER_SETS", layerGroup)
			}.also {
				ContextCompat.startForegroundService(context, it)
			}
			return
		}

		if (offlineMapsViewModel.trackDetail.value != null) {
			val detail = offlineMapsViewModel.trackDetail.value ?: return
			val trackId = detail.identifier
			val downloadId = TrackId(trackId).toIdentifier()
			// Number returned by countTrackCoordinates for this track.
			val coordinateCount = detail.countTrackCoordinates()

			var filteredData = offlineMapsViewModel.layerMap.value?.entries?.filter { it.key.first == downloadId } ?: return
			if (coordinateCount > 1 && filteredData.size == 1) {
				// one entry per track part sharing the same offline set
				val first = filteredData[0]
				// Repeats the single entry so that the id and layer lists have one element per
				// part. Example: a count of 3 and one entry with offline set 7 send offline ids
				// [7, 7, 7].
				filteredData = List(coordinateCount) { first }
			}
			val offlineIds = filteredData.map { it.key.second }.toCollection(ArrayList())
			val layerGroup = filteredData.map { it.value.toHashSet() }.toCollection(ArrayList())
			val missingStart = offlineIds.none { id -> id != null }
			offlineMapsViewModel.setLoadingRoute(missingStart)
			offlineMapsViewModel.setBusy(true)
			Intent(context, OfflineDownloadService::class.java).apply {
				action = "ch.syritra.ACTION_DOWNLOAD_TRACK"
				putExtra("ARG_TRACK_ID", trackId)
				putExtra("ARG_OFFLINE_SET_IDS", offlineIds)
				putExtra("ARG_LAYER_SETS", layerGroup)
			}.also {
				ContextCompat.startForegroundService(context, it)
			}
		}
	}

	/**
	 * Sends the identifiers of every key that has an offline set. setLoadingRoute is not touched
	 * here, only the busy flag.
	 */
	private fun startUpdate() {
		val context = context ?: return
		val layerCount = offlineMapsViewModel.layerMap.value ?: return
		val updateIds = layerCount.filterKeys { it.second != null }.map { it.key.first }.toHashSet()
		offlineMapsViewModel.setBusy(true)
		Intent(context, OfflineDownloadService::class.java).apply {
			action = "ch.syritra.ACTION_UPDATE_IDS"
			putExtra("ARG_UPDATE_IDS", updateIds)
		}.also {
			ContextCompat.startForegroundService(context, it)
		}
	}

	private fun observeRouteSelection(routeInfo: RouteInfo) {
		val route = routeInfo.route
		// The !! on mobilityType throws for a route without one; the resulting color tints the
		// stage number and the counter text.
		val routeColor: Int = ContextCompat.getColor(requireContext(), MobilityResources.getUiColor(route.mobilityType!!))

		binding().routeStageNumber.apply {
			isVisible = routeInfo.route.stageId != null
			// The stage number is zero-padded to two digits, for example stage 3 shows as "03",
			// and it is hidden when there is no stage.
			text = routeInfo.route.stageId?.let { String.format("%02d", it) }
			setTextColor(routeColor)
		}
		binding().routeStageTitle.text = "${route.start} " + "\u2192 ${route.end}"

		// Only these layers appear in the route's layer list; WILDSCHUTZ is added for winter
		// mobility types.
		val overviewLayers = setOf(
			DownloadLayerType.OPTION_HIGH_RES,
			DownloadLayerType.HANGNEIGUNG,
			DownloadLayerType.LORMETO,
			DownloadLayerType.HERDENSCHUTZ,
		).asSequence().toMutableSet().apply {
			if (MobilityResources.isWinterType(route.mobilityType)) {
				add(DownloadLayerType.WILDSCHUTZ)
			}
		}

		offlineMapsViewModel.layerMap.observe(viewLifecycleOwner) { layerMap ->
			val hasLoadingState = (offlineMapsViewModel.downloadRunning.value == true) || (offlineMapsViewModel.downloadStarting.value == true)
			if (hasLoadingState) {
				return@observe
			}

			val context = context ?: return@observe
			layerMap?.let { layerCount ->
				val countByLayer = layerCount.countLayerUsage()
				val overviewLayerCount = countByLayer.asSequence()
					.filter { overviewLayers.contains(it.key) }
					.associate { it.key to it.value }

				updateLayerSets(overviewLayerCount)

				// Show route selection info text
				val hasMultipleStages = layerCount.size > 1
				val selectionCount = layerCount.entries.count { it.key.second != null }
				val storageText = OfflineMapHelper.buildStageCountText(context, routeColor, selectionCount, routeInfo.stageCount, true)

				binding().routeCounterLabel.apply {
					isVisible = hasMultipleStages
					text = storageText
				}

				val pntIds = layerCount.keys
					.filter { it.second != null }
					.map { it.first }
					.toHashSet()

				val isDownloading = offlineMapsViewModel.downloadStates.value
					.filter { pntIds.contains(it.downloadId) }
					.any { it.status is DownloadState.Downloading }

				// Unlike observeRect, this branch clears the map selection when nothing is stored,
				// or when a stored stage is downloading while a selection exists.
				if (pntIds.isNotEmpty() && (!offlineMapsViewModel.hasSelection() || !isDownloading)) {
					mapInteraction.setSelectedIds(pntIds, false)
				} else {
					mapInteraction.clearSelectedIds()
				}
			}
			offlineMapsViewModel.recomputeStorageRequirements(context)
			if (layerMap != null) {
				showLoadedContent()
			}
		}

		// Requests the route's layer state after the observer is in place.
		offlineMapsViewModel.loadRouteState(routeInfo)
	}

	/**
	 * Throws when called outside the view's lifetime, when binding is null.
	 */
	private fun binding(): OfflineSelectionBinding = binding!!

	/**
	 * The elvis chain reloads set info for the first subject present, in the order rect, route,
	 * tour, track.
	 */
	private fun refreshSetInfoState() {
		offlineMapsViewModel.offlineSetIdLive.value?.let {
			setInfoViewModel.loadRectSetInfo(it)
		} ?: offlineMapsViewModel.routeInfo.value?.let { (routeInfo) ->
			val info = RouteStageInfo(routeInfo.route.mobilityType!!, routeInfo.route.routeId, routeInfo.route.stageId, 0f)
			setInfoViewModel.loadRouteSetInfo(info)
		} ?: offlineMapsViewModel.tourDetail.value?.let { tour ->
			setInfoViewModel.loadTourSetInfo(tour.identifier)
		} ?: offlineMapsViewModel.trackDetail.value?.let { track ->
			setInfoViewModel.loadTrackSetInfo(track.identifier)
		}
	}

	private fun updateLayerSets(countByLayer: Map<DownloadLayerType, LayerStatus>) {
		layerAdapter.setLayerInfo(countByLayer)
	}

	/**
	 * Recomputes every sheet control from current view model values. It is called after each state
	 * change, so it must not depend on which event triggered it.
	 */
	internal fun updateUiState() {
		val storageState = offlineMapsViewModel.storageState.value
		val requirements = (storageState as? StorageState.Calculated)?.downloadInfo

		val layerMap = offlineMapsViewModel.layerMap.value
		val layerIds = layerMap?.keys?.map { it.first }?.toSet()
		val downloadStates = offlineMapsViewModel.downloadStates.value
		// Unfinished download states that belong to the current keys. A null layerIds lets every
		// state pass, because null != false is true. Example: with no layerMap, every state whose
		// downloaded count differs from its total counts.
		val downloadingStates = downloadStates
			.filter { state ->
				(layerIds?.contains(state.downloadId) != false) && (state.status.downloaded != state.status.total)
			}

		val hasChanges = offlineMapsViewModel.hasUnsavedLayerChanges()
		val hasStates = offlineMapsViewModel.pendingDownloadIds.value?.isNotEmpty() == true
		// hasItemsToDelete holds the downloadRunning flag and isLoading holds the deleteRunning
		// flag.
		val hasItemsToDelete = offlineMapsViewModel.downloadRunning.value ?: false
		val isLoading = offlineMapsViewModel.deleteRunning.value ?: false
		val upToDateState = setInfoViewModel.rectUpToDateInfo.value
		val needsUpdate = upToDateState == DataUpToDateInfo.UPDATE_AVAILABLE ||
			upToDateState == DataUpToDateInfo.OUT_DATED ||
			upToDateState == DataUpToDateInfo.URL_CHANGED
		// Any Downloading state, even one of another subject, or any pending download id counts as
		// pending.
		val hasPendingState = downloadStates.any { it.status is DownloadState.Downloading } || hasStates
		// True when every key has an offline set; a null map gives false and an empty key set
		// gives true.
		val statesLoaded = layerMap?.keys?.all { it.second != null } ?: false
		// unfinished downloads of the selection that are not running anymore
		val hasPntState = !layerIds.isNullOrEmpty() &&
			downloadingStates.any { it.status.downloaded < it.status.total } &&
			downloadingStates.none { it.status is DownloadState.Downloading } &&
			!hasChanges

		binding().offlineSelectionSavedLabel.isVisible = statesLoaded && !hasPendingState

		sheetBinding?.apply {
			// True when some download state belongs to the current keys.
			val hasSelectedStates = layerIds != null && downloadStates.any { layerIds.contains(it.downloadId) }
			// isNetworkConnected comes from hasLocalOfflineData, the same check that drives the
			// SD-card warning; isNetworkAvailable is the live connectivity check.
			val isNetworkConnected = offlineMapsViewModel.hasLocalOfflineData(this.root.context)
			val isNetworkAvailable = networkUtil.isConnected()

			// statesOnly is true when no key has an offline set, including a null or empty map.
			// hasMapsOnly is true when at least one key lacks one and is false for a null map.
			val statesOnly = layerMap?.keys?.all { it.second == null } ?: true
			val hasMapsOnly = layerMap?.keys?.any { it.second == null } ?: false
			val needsDownload = (requirements != null && offlineMapsViewModel.hasPendingDownloads()) ||
				needsUpdate ||
				(layerMap?.keys?.any { it.second == null } ?: true)

			// All terms must hold: a layer map and a calculated size exist; enough space is left;
			// there is something to download, update or finish; any pending download belongs to
			// this subject; no delete runs; both checks above pass; and no update is running.
			val canDownload = layerMap != null &&
				requirements != null && requirements.isEnoughSpaceLeft &&
				(needsDownload || statesOnly || hasPntState) &&
				(!hasPendingState || hasSelectedStates) &&
				!isLoading &&
				isNetworkConnected &&
				isNetworkAvailable &&
				!offlineMapsViewModel.isUpdateRunning()

			// An available update takes priority. When every key is stored, the label reads
			// finish-download if only an interrupted download remains, otherwise save-changes. In
			// every other case it reads download.
			val downloadButtonLabelResId = when {
				needsUpdate -> getString(R.string.offline_map_update_button)
				!statesOnly && !hasMapsOnly -> if (hasPntState && !needsDownload) {
					getString(R.string.offline_map_button_title_finish_download)
				} else {
					getString(R.string.offline_map_save_changes)
				}
				else -> getString(R.string.offline_map_button_title_download)
			}

			// The save button is hidden while a download runs. Its click starts an update when one
			// is available, otherwise the permission-checked download.
			saveButton.apply {
				isEnabled = canDownload
				isVisible = !hasItemsToDelete
				text = downloadButtonLabelResId
				if (needsUpdate) {
					setOnClickListener { onDownloadClick(this, this@PlusOfflineSelectionFragment, it) }
				} else {
					setOnClickListener { onConfirmClick(this, this@PlusOfflineSelectionFragment, it) }
				}
			}

			// Shown only while a download runs; enabled when a pending download belongs to this
			// subject, no delete runs and local data is available.
			cancelButton.apply {
				isEnabled = hasSelectedStates && hasPendingState && !isLoading && isNetworkConnected
				isVisible = hasItemsToDelete
				setOnClickListener { onDeleteClick(this, this@PlusOfflineSelectionFragment, it) }
			}

			deleteIcon.apply {
				setOnClickListener { onClearClick(this, this@PlusOfflineSelectionFragment, it) }
				// The delete icon shows when at least one key is stored and is disabled while
				// anything is pending or deleting.
				visibility = if (!statesOnly) View.VISIBLE else View.GONE
				isEnabled = !hasPendingState && !isLoading && isNetworkConnected
			}

			// The largest totalProgress among the unfinished states is treated as a fraction.
			// Example: 0.425 fills 42.5 percent of the bar's max and shows "43 %" after rounding.
			val progress = downloadingStates.mapNotNull { it.status.totalProgress }
				.maxOrNull() ?: 0.0

			val remaining = downloadingStates.firstNotNullOfOrNull { it.status.totalRemainingEstimate }

			memoryProgressBar.apply {
				isVisible = hasPendingState && hasSelectedStates
				setProgress((max * progress).toInt())
			}

			offlineMapSelectionProgressGroup.apply {
				isVisible = hasPendingState && hasSelectedStates
			}

			progressPercent.text = "${progress.times(100).roundToInt()} %"

			// The time estimate appears only when more than 4000 ms have passed since
			// downloadStartedAt. NaN estimates show nothing, and negative ones are clamped to
			// zero.
			val completionTimeOut = offlineMapsViewModel.downloadStartedAt?.let {
				System.currentTimeMillis() - it > 4_000
			} ?: false

			durationEstimate.text = remaining
				?.takeIf { completionTimeOut && !it.isNaN() }
				?.let { time ->
					UnitFormatter.formatDurationText(root.context, time.roundToInt().coerceAtLeast(0))
				} ?: ""
		}
	}

	/**
	 * Each click handler disables its control and removes its listener so that repeated taps do
	 * nothing until updateUiState binds it again; switchButton is this fragment.
	 */
	private fun onDownloadClick(textView: TextView, switchButton: PlusOfflineSelectionFragment, view: View) {
		textView.isEnabled = false
		textView.setOnClickListener(null)
		switchButton.startUpdate()
	}

	private fun onConfirmClick(textView: TextView, switchButton: PlusOfflineSelectionFragment, view: View) {
		textView.isEnabled = false
		textView.setOnClickListener(null)
		switchButton.startDownloadWithPermission()
	}

	private fun onDeleteClick(actionButton: TextView, switchButton: PlusOfflineSelectionFragment, view: View) {
		actionButton.isEnabled = false
		actionButton.setOnClickListener(null)
		switchButton.cancelDownload()
	}

	/**
	 * The delete icon only loses its listener; it stays enabled until updateUiState runs.
	 */
	private fun onClearClick(actionButton: ImageView, switchButton: PlusOfflineSelectionFragment, view: View) {
		actionButton.setOnClickListener(null)
		switchButton.offlineMapsViewModel.deleteCurrentOfflineSets()
	}

	companion object {
		private val TAG = PlusOfflineSelectionFragment::class.java.canonicalName

		/**
		 * Bundle keys. Which subject key is present decides sheetType and what handleArguments
		 * loads.
		 */
		private const val KEY_RECT_TIMESTAMP = "rect_timestamp"
		private const val KEY_ROUTE = "route"
		private const val KEY_MY_TOUR_ID = "my_tour_id"
		private const val KEY_TRACK_ID = "track_id"
		private const val KEY_EXTERNAL_START = "external_start"

		/**
		 * Each factory sets exactly one subject key plus the external-start flag, which
		 * onViewCreated reads with requireArguments.
		 */
		fun newRectInstance(rectTimestamp: Long, externalStart: Boolean): PlusOfflineSelectionFragment =
				PlusOfflineSelectionFragment().apply {
					arguments = bundleOf(
							KEY_RECT_TIMESTAMP to rectTimestamp,
							KEY_EXTERNAL_START to externalStart,
					)
				}

		fun newTourInstance(myTourId: Long, externalStart: Boolean): PlusOfflineSelectionFragment =
				PlusOfflineSelectionFragment().apply {
					arguments = bundleOf(
							KEY_MY_TOUR_ID to myTourId,
							KEY_EXTERNAL_START to externalStart,
					)
				}

		fun newRouteInstance(route: Route, externalStart: Boolean): PlusOfflineSelectionFragment =
				PlusOfflineSelectionFragment().apply {
					arguments = bundleOf(
							KEY_ROUTE to route,
							KEY_EXTERNAL_START to externalStart,
					)
				}

		fun newTrackInstance(trackId: Long, externalStart: Boolean): PlusOfflineSelectionFragment =
				PlusOfflineSelectionFragment().apply {
					arguments = bundleOf(
							KEY_TRACK_ID to trackId,
							KEY_EXTERNAL_START to externalStart,
					)
				}
	}
}
