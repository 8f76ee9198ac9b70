/*
 * Shows one tour in a bottom sheet and lets the user view, redraw, rename, save, delete and open
 * it on the map, passing map and drawing work to the inherited mapController and
 * smartDrawingController. Tour data lives in CylaViaDetailViewModel, which is shared with the
 * activity. The fragment pushes user input and drawing callbacks into it and collects its flows to
 * refresh the header, list, edit controls and error dialogs. Setup runs in order: onCreate starts
 * the load and registers dialog-result listeners, onViewCreated builds the adapter and drawing
 * controls, and onBottomSheetCreated binds the header and floating buttons before collecting.
 * Confirmation dialogs report back through fragment result keys, and onBottomSheetHidden tears the
 * drawing state down.
 */
package app.tourdetail

import tour.detail.adapter.TourDetailAdapter
import analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.asFlow
import androidx.recyclerview.widget.LinearSmoothScroller
import app.loader.ApiException
import app.bottomsheet2.BottomSheetType
import ch.syritra.R
import ch.syritra.imageviewer.ImageViewerActivity
import ch.syritra.map.MapViewModel
import ch.syritra.plus.model.WebTokenResultModel
import ch.syritra.plus.offlinemaps.PlusOfflineSetInfoViewModel
import ch.syritra.plus.tour.detail.CylaViaDetailViewModel
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.MyRouteTimeType
import com.google.android.material.datepicker.MaterialDatePicker
import app.ui.binding.TourDetailBinding
import app.ui.binding.TourDetailEditBinding
import app.ui.binding.TourNameBinding
import app.ui.binding.TourSmartdrawingControlsBinding
import app.map.environment.EnvironmentCache
import tour.tags.TourFilterDialogBottomSheetFragment
import android.collectWhenStarted
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour
import tour.detail.TourDetailPoiItem
import java.time.LocalDate
import java.time.ZoneOffset
import app.loader.JsonLoader
import network.ErrorDialogs
import network.NetworkUtils
import tour.sync.SmartDrawingListener
import app.login.TourTrackViewModel
import app.bottomsheet.DrawableHelper
import app.bottomsheet.ExternalLinkDialog
import ch.syritra.extensions.KeyboardUtils
import ch.syritra.extensions.iconId
import ch.syritra.extensions.showDialog
import views.ConfirmationDialog

/**
 * Drawing callbacks such as onTourChanged, onOfflineChanged and onSmartDrawingActiveChanged are
 * passed straight into the view model, so its flows stay the single source the UI renders from.
 */
class TourDetailFragment : TourBottomSheetFragment(), SmartDrawingListener {
    companion object {
        /**
         * Canonical class name, used as the tag for every error dialog shown here and as the
         * prefix of the filter request key.
         */
        private val FRAGMENT_TAG = TourDetailFragment::class.java.canonicalName!!
        /**
         * Prefixing with the class name ties this result key to this fragment, so the filter
         * listener in onCreate only receives results from the filter sheet opened here.
         */
        private val FILTER_REQUEST_KEY = FRAGMENT_TAG + "REQUEST_KEY_FILTER_TAG"

        @JvmStatic
        fun newInstance(
            tourId: Long,
            poiIndex: Int?,
            isNewTour: Boolean,
        ): TourDetailFragment {
            // The tour id and new-tour flag are always written, but the POI index only when given,
            // so onCreate can tell "no index" apart from index 0 through containsKey.
            return TourDetailFragment().apply {
                arguments =
                    Bundle().apply {
                        putLong("ARG_TOUR_ID", tourId)
                        poiIndex?.let { putInt("ARG_POI_INDEX", it) }
                        putBoolean("ARG_IS_NEW_TOUR", isNewTour)
                    }
            }
        }

        @JvmStatic
        fun newInstanceFromState(savedStateBundle: Bundle): TourDetailFragment {
            // Uses a saved bundle as the arguments; onCreate reads the same ARG_ keys, so a bundle
            // taken from getTourArguments reopens the same tour, POI index and new-tour flag.
            return TourDetailFragment().apply { arguments = savedStateBundle }
        }
    }

    /**
     * Exists only between onCreateView and onDestroyView; the binding!! uses below throw if
     * reached outside that window.
     */
    private var binding: TourDetailBinding? = null
    /**
     * This binding and floatingControlsBinding are bound from the bottom-sheet content in
     * onBottomSheetCreated, not from this fragment's own view, and the methods using them return
     * early while they are null.
     */
    private var headerBinding: TourNameBinding? = null
    private var floatingControlsBinding: TourDetailEditBinding? = null
    /**
     * Set by setupSmartDrawingControls and cleared by releaseSmartDrawingControls, so null means
     * no drawing controls are attached to the sheet.
     */
    private var smartDrawingBinding: TourSmartdrawingControlsBinding? = null

    /**
     * Activity-scoped, so the tour state outlives this fragment's view and survives recreation;
     * restoreState relies on that.
     */
    private val mapViewModel: MapViewModel by activityViewModels()
    private val localTourViewModel: TourTrackViewModel by activityViewModels()
    private val offlineSetInfoViewModel: PlusOfflineSetInfoViewModel by activityViewModels()
    private val tourDetailViewModel: CylaViaDetailViewModel by activityViewModels()

    private lateinit var adapter: TourDetailAdapter
    /**
     * Built in onCreate because it needs a context; reused for every programmatic scroll of the
     * list.
     */
    private lateinit var smoothSnapScroller: LinearSmoothScroller
    /**
     * Set only from the arguments on a fresh start; after recreation it stays null, so the
     * offline-info loads in onViewCreated and onResume are skipped.
     */
    private var tourId: Long? = null
    private var poiIndex: Int? = null
    /**
     * True from a fresh load until the first showTour call, so only that call passes true and
     * later view-state updates pass false.
     */
    private var pendingTourLoad: Boolean = false

    /**
     * Starts disabled; onEditModeChanged and onBottomSheetVisibilityChanged enable it only while
     * editing with the sheet visible, so system back asks for confirmation instead of leaving.
     */
    private val backPressCallback =
        object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                confirmClose(closeApp = false)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Analytics.trackScreen(this, "PlusMyTour")

        smoothSnapScroller =
            object : LinearSmoothScroller(requireContext()) {
                // SNAP_TO_START aligns the target item with the top of the list instead of just
                // scrolling it into view.
                override fun getVerticalSnapPreference(): Int = SNAP_TO_START
            }

        val args = arguments
        // Only a fresh start reads the arguments and loads; after recreation the activity-scoped
        // view model already holds the tour and restoreState is used instead.
        if (savedInstanceState == null) {
            if (args != null && args.containsKey("ARG_TOUR_ID")) {
                val id: Long = args.getLong("ARG_TOUR_ID")
                val isNew: Boolean = args.getBoolean("ARG_IS_NEW_TOUR")

                // The load starts before the new-tour flag is set, and the extra tour info is
                // requested only for a tour that is not new.
                tourDetailViewModel.loadTour(requireContext(), id, false)
                tourDetailViewModel.setNewTour(isNew)
                if (!isNew) {
                    tourDetailViewModel.loadTourInfo()
                }
                tourId = id
                poiIndex = if (args.containsKey("ARG_POI_INDEX")) args.getInt("ARG_POI_INDEX") else null
                // Marks the coming first showTour call, which onTourDetailViewStateChanged then
                // resets.
                pendingTourLoad = true
            }
        } else {
            tourDetailViewModel.restoreState()
        }
        // Positive result of the cancel-editing dialog: a new tour is deleted outright, while an
        // existing one drops its edits in both the drawing controller and the view model before
        // edit mode ends; any other result keeps editing.
        setFragmentResultListener("REQUEST_KEY_CANCEL_EDITING") { _, bundle ->
            val result = requireNotNull(bundle.getString("KEY_DIALOG_RESULT"))
            if (result == "DIALOG_RESULT_POSITIVE") {
                if (tourDetailViewModel.isNewTour.value) {
                    tourDetailViewModel.deleteTour(tourDetailViewModel.viewState.value.tourId)
                } else {
                    smartDrawingController.discardChanges()
                    tourDetailViewModel.discardChanges()
                    updateEditMode(false)
                }
            }
        }

        // Positive result of the close-while-editing dialog: a new tour is deleted, an existing
        // one just closes the sheet, and onBottomSheetHidden then clears the drawing state.
        setFragmentResultListener("REQUEST_KEY_CLOSE_WHILE_EDITING") { _, bundle ->
            val result = requireNotNull(bundle.getString("KEY_DIALOG_RESULT"))
            if (result == "DIALOG_RESULT_POSITIVE") {
                if (tourDetailViewModel.isNewTour.value) {
                    tourDetailViewModel.deleteTour(tourDetailViewModel.viewState.value.tourId)
                } else {
                    mapController.closeBottomSheet()
                }
            }
        }

        // Deletion is confirmed here; its outcome arrives later through the deletingException
        // flow.
        setFragmentResultListener("REQUEST_KEY_DELETE_TOUR") { _, bundle ->
            val result = requireNotNull(bundle.getString("KEY_DIALOG_RESULT"))
            if (result == "DIALOG_RESULT_POSITIVE") {
                tourDetailViewModel.deleteTour(tourDetailViewModel.viewState.value.tourId)
            }
        }
        setFragmentResultListener(FILTER_REQUEST_KEY) { _, bundle ->
            val filterId = bundle.getLong("KEY_SELECTED_FILTER_ID", -1L).takeIf { it != -1L }
            tourDetailViewModel.setFilter(filterId)
        }
    }

    override fun onTourChanged(
        tour: SmartDrawingTour?,
        userFocused: Boolean,
    ) {
        // A null tour is ignored, so the view model keeps its last tour.
        tour?.let {
            tourDetailViewModel.updateTour(it)
        }
    }

    override fun onOfflineChanged(isOffline: Boolean) {
        tourDetailViewModel.setOffline(isOffline)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = TourDetailBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view binding is dropped; the adapter and other bindings keep their references.
        binding = null

        // release Touch
        mapController.setMapInteractionEnabled(true, true)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes offline-set info on every resume, but only when the tour id came from the
        // arguments.
        tourId?.let { offlineSetInfoViewModel.loadInfo(it) }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with viewLifecycleOwner, so the callback is removed together with the view.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            backPressCallback,
        )
        tourId?.let { offlineSetInfoViewModel.loadInfo(it) }
        // Each callback below is described by what it does: they select the tour, delete it, open
        // POI details, view an image, open the web editor, download, pick a date, pick a filter or
        // move progress.
        adapter =
            TourDetailAdapter(
                object : TourActions {
                    // Selects the current tour on the map.
                    override fun onUndo() {
                        val tourId = tourDetailViewModel.viewState.value.tourId
                        mapController.selectTour(tourId, true)
                    }

                    // Builds the delete confirmation with the tour name placed into {TOUR_NAME};
                    // the answer comes back to the REQUEST_KEY_DELETE_TOUR listener.
                    override fun onRedo() {
                        val tourName = tourDetailViewModel.viewState.value.tourName
                        val dialogMessage =
                            getString(R.string.my_tour_delete_dialog_text)
                                .replace("{TOUR_NAME}", tourName)
                        ConfirmationDialog
                            .newInstance(
                                requestKey = "REQUEST_KEY_DELETE_TOUR",
                                title = getString(R.string.my_tour_delete_dialog_title),
                                subtitle = dialogMessage,
                                positiveButtonText = getString(R.string.my_tour_delete_dialog_button),
                                negativeButtonText = getString(R.string.cancel),
                            ).show(parentFragmentManager, ConfirmationDialog.TAG)
                    }

                    // Opens a POI detail with no POI and an index one past the current count, so a
                    // tour with 3 POIs opens index 4.
                    override fun onPause() {
                        val tourId = tourDetailViewModel.viewState.value.tourId
                        val category = tourDetailViewModel.tourDrawing.value.category.identifier
                        val poiCount = tourDetailViewModel.viewState.value.zensaDexCount
                        mapController.openPoiDetail(tourId, category, null, poiCount + 1)
                    }

                    // Opens the image viewer with this single URL, preselected at position 0.
                    override fun onTourNameChanged(url: String) {
                        val imageViewerIntent =
                            Intent(
                                context,
                                ImageViewerActivity::class.java,
                            ).apply {
                                putExtra(
                                    "EXTRA_IMAGE_URLS",
                                    arrayListOf(url),
                                )
                                putExtra("EXTRA_SELECTED_IMAGE", 0)
                            }
                        startActivity(imageViewerIntent)
                    }

                    override fun onSave() {
                        openWebEditor()
                    }

                    // Starts a download of the current tour through the view model.
                    override fun onClear() {
                        val tourId = tourDetailViewModel.viewState.value.tourId
                        tourDetailViewModel.downloadTour(requireContext(), tourId)
                    }

                    // MaterialDatePicker takes its selection as UTC milliseconds at midnight, so
                    // the date is converted at UTC rather than the device zone, which could move
                    // it by a day; the picked value is passed to setDate unchanged.
                    override fun onDateSelected(date: LocalDate) {
                        val utcMillis =
                            date
                                .atStartOfDay(
                                    ZoneOffset.UTC,
                                ).toInstant()
                                .toEpochMilli()
                        MaterialDatePicker
                            .Builder
                            .datePicker()
                            .setSelection(utcMillis)
                            .build()
                            .apply {
                                addOnPositiveButtonClickListener { selectedUtc ->
                                    tourDetailViewModel.setDate(selectedUtc)
                                }
                            }.show(parentFragmentManager, null)
                    }

                    // Opens the filter sheet preselected with the current filter id, or none when
                    // the tour has no filter; the choice returns through FILTER_REQUEST_KEY.
                    override fun onBack() {
                        tourDetailViewModel.viewState.value.tourFilter.let { currentFilter ->
                            parentFragmentManager.showDialog(
                                TourFilterDialogBottomSheetFragment.newInstance(
                                    requestKey = FILTER_REQUEST_KEY,
                                    selectedFilterId = currentFilter?.identifier,
                                ),
                                TourFilterDialogBottomSheetFragment.TAG,
                            )
                        }
                    }

                    // While editing, progress moves the drawing controller's marker; otherwise it
                    // moves the map's elevation marker.
                    override fun onProgressChanged(progress: Double?) {
                        if (tourDetailViewModel.isEditMode.value) {
                            smartDrawingController.setProgress(progress)
                        } else {
                            mapController.setElevationProgress(progress)
                        }
                    }

                    // Opens the detail of the tapped POI using its own color, POI and index.
                    override fun onFilterSelected(item: TourDetailPoiItem) {
                        val tourId = tourDetailViewModel.viewState.value.tourId
                        mapController.openPoiDetail(tourId, item.color, item.poi, item.index)
                    }
                },
            )
        binding!!.tourDetailRecyclerView.adapter = adapter

        // The LiveData is turned into a flow so it is collected with the same started-only rule as
        // the other sources.
        collectWhenStarted(
            viewLifecycleOwner,
            offlineSetInfoViewModel.upToDateInfo.asFlow(),
            tourDetailViewModel::setUpToDateInfo,
        )

        // Activates drawing and attaches its controls right after view creation; onEditModeChanged
        // releases them again whenever edit mode is off.
        setupSmartDrawingControls()
    }

    /**
     * Returns the same bundle newInstanceFromState accepts, so the sheet can be rebuilt for this
     * tour.
     */
    override fun getTourArguments(): Bundle? = arguments

    override fun onSmartDrawingActiveChanged(isActive: Boolean) {
        tourDetailViewModel.setSmartDrawingActive(isActive)
    }

    override fun getScreen(): BottomSheetType = BottomSheetType.PLUS_TOUR_DETAIL

    /**
     * The header and buttons are created by the bottom-sheet layout, so they are bound here rather
     * than in onCreateView.
     */
    override fun onBottomSheetCreated(contentLayout: View) {
        headerBinding =
            TourNameBinding.bind(
                contentLayout.findViewById(R.id.tour_detail_header_root),
            )
        floatingControlsBinding =
            TourDetailEditBinding.bind(
                contentLayout.findViewById(R.id.tour_detail_floating_controls),
            )
        setupTourNameField()
        setupFloatingControls()
        // The current edit mode and header are applied at once so the sheet is correct before the
        // collectors below first emit.
        onEditModeChanged(tourDetailViewModel.isEditMode.value)

        val viewState = tourDetailViewModel.viewState.value
        updateTourHeader(viewState.tourType, viewState.tourName)

        // Marks the map as showing a tour detail; onBottomSheetHidden resets it.
        mapController.setTourDetailActive(true)

        // Each collector is tied to the view lifecycle and runs only while it is started.
        collectWhenStarted(viewLifecycleOwner, tourDetailViewModel.isEditMode, ::onEditModeChanged)
        collectWhenStarted(viewLifecycleOwner, tourDetailViewModel.smartDrawingState, ::onSmartDrawingStateChanged)
        collectWhenStarted(viewLifecycleOwner, tourDetailViewModel.loadingException, ::handleLoadingException)
        collectWhenStarted(viewLifecycleOwner, tourDetailViewModel.uploadingException, ::handleUploadingException)
        collectWhenStarted(viewLifecycleOwner, tourDetailViewModel.deletingException, ::handleDeletingException)
        collectWhenStarted(viewLifecycleOwner, tourDetailViewModel.smartDrawingTour, ::onSmartDrawingTourLoaded)
        collectWhenStarted(viewLifecycleOwner, tourDetailViewModel.viewState, ::onTourDetailViewStateChanged)
        collectWhenStarted(viewLifecycleOwner, tourDetailViewModel.isTourDrawing, ::onIsTourDrawing)
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        tourDetailViewModel.setSmartDrawingVisible(isVisible)
    }

    /**
     * Back handling and sticky controls follow visibility: a hidden sheet never consumes back or
     * keeps the drawing controls attached.
     */
    override fun onBottomSheetVisibilityChanged(visible: Boolean) {
        super.onBottomSheetVisibilityChanged(visible)
        if (visible) {
            val isEditModeActive = tourDetailViewModel.isEditMode.value
            backPressCallback.isEnabled = isEditModeActive
            val tourId = tourDetailViewModel.viewState.value.tourId
            // A tour id of 0 means none is loaded; the reload on reveal is skipped in edit mode so
            // unsaved edits are not replaced.
            if (tourId != 0L && !isEditModeActive) {
                tourDetailViewModel.loadTour(requireContext(), tourId, false)
            }
            if (isEditModeActive) {
                bottomSheetLayout.getItem(this)?.setStickyControls(smartDrawingBinding?.root)
            }
        } else {
            backPressCallback.isEnabled = false
            bottomSheetLayout.getItem(this)?.setStickyControls(null)
        }
    }

    /**
     * Returns true to consume back while editing and show the close confirmation; false lets the
     * host handle it.
     */
    override fun onBackPressed(): Boolean {
        if (tourDetailViewModel.isEditMode.value) {
            confirmClose(closeApp = true)
            return true
        }
        return false
    }

    /**
     * Passing true clears the drawing instead of finishing the edit, then the view model and map
     * markers are reset.
     */
    override fun onBottomSheetHidden() {
        super.onBottomSheetHidden()
        releaseSmartDrawingControls(true)
        tourDetailViewModel.clear()
        mapController.setElevationProgress(null)
        mapController.setTourDetailActive(false)
    }

    /**
     * Runs on each view-state emission and re-renders header, list and save button from that
     * state.
     */
    private fun onTourDetailViewStateChanged(viewState: CylaViaDetailViewState) {
        updateTourHeader(viewState.tourType, viewState.tourName)
        adapter.updateItems(viewState.items)
        val isEditMode = tourDetailViewModel.isEditMode.value
        // The map shows the tour only for an existing, loaded tour outside edit mode.
        if (viewState.tourId != 0L &&
            !isEditMode &&
            !tourDetailViewModel.isNewTour.value
        ) {
            mapController.showTour(viewState.tourId, pendingTourLoad)
            // Only the first showTour after a fresh load passes true.
            pendingTourLoad = false
        }

        updateSaveButton(
            isEditMode = isEditMode,
            isEmptyTour = viewState.isEmptyTour,
            isUploading = viewState.isUploading,
        )

        // The POI index from the arguments is scrolled to once, on the first state, and then
        // dropped so later updates do not jump the list.
        poiIndex?.let {
            scrollToPoiIndex(it)
            poiIndex = null
        }
    }

    /**
     * Category and color are set before loadTour so the loaded tour is drawn with them.
     */
    private fun onSmartDrawingTourLoaded(tour: SmartDrawingTour) {
        val drawing = tourDetailViewModel.tourDrawing.value
        smartDrawingController.setCategory(drawing.category.identifier)
        smartDrawingController.setColor(drawing.color)
        smartDrawingController.loadTour(tour)
    }

    /**
     * Both map-interaction flags take the same value: off while editing, on otherwise.
     */
    override fun onEditModeChanged(isEditModeActive: Boolean) {
        backPressCallback.isEnabled = isEditModeActive

        val autoScroll = !isEditModeActive
        mapController.setMapInteractionEnabled(autoScroll, autoScroll)
        smartDrawingController.setEditMode(isEditModeActive)
        headerBinding?.let {
            // In edit mode the static name is swapped for the editable field, and back again
            // outside it.
            it.tourName.visibility = if (!isEditModeActive) View.VISIBLE else View.GONE
            it.nameInputLayout.visibility = if (isEditModeActive) View.VISIBLE else View.GONE
        }
        floatingControlsBinding?.let { binding ->
            context?.let { ctx ->
                val iconRes =
                    if (isEditModeActive) {
                        R.drawable.ic_done_save
                    } else {
                        R.drawable.ic_edit
                    }
                binding.editButton.icon = ContextCompat.getDrawable(ctx, iconRes)
            }
            // Entering edit mode inflates fresh drawing controls; leaving finishes the edit,
            // keeping changes, unlike the clear used when the sheet hides.
            if (isEditModeActive) {
                setupSmartDrawingControls()
                binding.editButton.extend()
                binding.cancelButton.visibility = View.VISIBLE
            } else {
                releaseSmartDrawingControls(false)
                binding.editButton.shrink()
                binding.cancelButton.visibility = View.GONE
            }
        }
    }

    private fun onIsTourDrawing(loading: Boolean) {
        smartDrawingBinding?.tourSmartdrawingLoadingIndicator?.visibility =
            if (loading) View.VISIBLE else View.GONE
    }

    /**
     * The snap pause, magnet icon and undo/redo enabled states all follow the same state object.
     */
    private fun onSmartDrawingStateChanged(state: SmartDrawingState) {
        smartDrawingController.setSnapPaused(state.isPaused)
        val magneticIcon =
            if (state.isPaused) {
                R.drawable.ic_smartdrawing_magnetic_off
            } else {
                R.drawable.ic_smartdrawing_magnetic_on
            }
        smartDrawingBinding?.magneticButton?.setIconResource(magneticIcon)
        smartDrawingBinding?.redoButton?.isEnabled = state.isRedoAllowed
        smartDrawingBinding?.undoButton?.isEnabled = state.isUndoAllowed
    }

    /**
     * Returns early until onBottomSheetCreated has bound the header.
     */
    private fun setupTourNameField() {
        val header = headerBinding ?: return
        header.nameInputField.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {}

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {}

                // Every text change is pushed to the view model at once, so the name in the view
                // state follows the field while typing.
                override fun afterTextChanged(s: Editable?) {
                    val newText = s?.toString() ?: ""
                    tourDetailViewModel.setTourName(newText)
                }
            },
        )

        // Runs on both gaining and losing focus; a default name is cleared either way, and gaining
        // focus snaps the sheet to position 3.
        header.nameInputField.setOnFocusChangeListener { _, hasFocus ->
            val color = if (hasFocus) android.R.color.white else R.color.grey_01_20
            header.nameInputLayout.setBoxBackgroundColor(
                ContextCompat.getColor(requireContext(), color),
            )

            if (tourDetailViewModel.viewState.value.isDefaultTourName) {
                header.nameInputField.setText("")
            }
            if (hasFocus) {
                bottomSheetLayout.snapTo(3)
            }
        }
    }

    private fun updateTourHeader(
        tourType: MyRouteTimeType,
        tourName: String,
    ) {
        val header = headerBinding ?: return
        header.tourTypeIcon.setImageResource(tourType.iconId)
        // An iconId of 0 means the tour type has no icon, so the icon view is hidden.
        header.tourTypeIcon.visibility =
            if (tourType.iconId != 0) View.VISIBLE else View.GONE
        header.tourName.text = tourName
        // setText would fire afterTextChanged, push the name back into the view model and lead
        // here again; comparing first ends that loop and keeps the cursor in place.
        if (header.nameInputField.text?.toString() != tourName) {
            header.nameInputField.setText(tourName)
        }
    }

    private fun setupSmartDrawingControls() {
        mapController.setActiveScreen(BottomSheetType.PLUS_TOUR_DETAIL)
        smartDrawingController.activate()
        // A new binding is inflated on each call and replaces any previous sticky controls.
        val binding = TourSmartdrawingControlsBinding.inflate(layoutInflater)
        bottomSheetLayout.getItem(this)?.setStickyControls(binding.root)
        binding.settingsButton.setOnClickListener { mapController.openSmartDrawingSettings() }
        binding.magneticButton.setOnClickListener { tourDetailViewModel.toggleMagnetic() }
        binding.invertTourButton.setOnClickListener { smartDrawingController.invertTour() }
        binding.redoButton.setOnClickListener { smartDrawingController.redo() }
        binding.undoButton.setOnClickListener { smartDrawingController.undo() }
        smartDrawingBinding = binding
    }

    private fun releaseSmartDrawingControls(clear: Boolean) {
        // Redraws a saved tour on the map before the drawing is ended, so the tour stays visible
        // outside editing.
        if (tourDetailViewModel.viewState.value.tourId != 0L && !tourDetailViewModel.isNewTour.value) {
            mapController.showTour(tourDetailViewModel.viewState.value.tourId, false)
        }
        // clear drops the drawing entirely; otherwise finishEditing ends the edit without
        // clearing.
        if (clear) {
            smartDrawingController.clear()
        } else {
            smartDrawingController.finishEditing()
        }
        bottomSheetLayout.getItem(this)?.setStickyControls(null)
        smartDrawingBinding = null
    }

    /**
     * A 401 goes to the map's auth handling, other API errors show their own dialog, and any other
     * failure shows a generic reload error.
     */
    private fun handleLoadingException(exception: Exception) {
        when (exception) {
            is ApiException -> {
                if (exception.statusCode == 401) {
                    mapController.handleAuthError(exception, true)
                } else {
                    ErrorDialogs.showException(exception, childFragmentManager, FRAGMENT_TAG)
                }
            }
            else -> {
                ErrorDialogs.showDialog(
                    R.string.loading_error_general_title,
                    R.string.my_tour_reload_error_text,
                    R.string.tour_detail_network_error_popup_try_again_button,
                    childFragmentManager,
                    FRAGMENT_TAG,
                )
            }
        }
    }

    /**
     * A null exception means the upload succeeded: the tour list is refreshed and edit mode ends;
     * errors follow the same 401 rule as loading.
     */
    private fun handleUploadingException(exception: Exception?) {
        when (exception) {
            null -> {
                localTourViewModel.refresh()
                updateEditMode(false)
            }
            is ApiException -> {
                if (exception.statusCode == 401) {
                    mapController.handleAuthError(exception, true)
                } else {
                    ErrorDialogs.showException(exception, childFragmentManager, FRAGMENT_TAG)
                }
            }
            else -> {
                ErrorDialogs.showDialog(
                    R.string.tour_detail_save_error_popup_title,
                    R.string.my_tour_save_error_text,
                    R.string.tour_detail_network_error_popup_try_again_button,
                    childFragmentManager,
                    FRAGMENT_TAG,
                )
            }
        }
    }

    /**
     * A null exception means the deletion succeeded: the list is refreshed, the sheet closed and
     * this screen set active again on the map.
     */
    private fun handleDeletingException(exception: Exception?) {
        when (exception) {
            null -> {
                localTourViewModel.refresh()
                mapController.closeBottomSheet()
                mapController.setActiveScreen(BottomSheetType.PLUS_TOUR_DETAIL)
            }
            is ApiException -> {
                if (exception.statusCode == 401) {
                    mapController.handleAuthError(exception, true)
                } else {
                    ErrorDialogs.showException(exception, childFragmentManager, FRAGMENT_TAG)
                }
            }
            else -> {
                ErrorDialogs.showDialog(
                    R.string.tour_detail_delete_error_popup_title,
                    R.string.my_tour_delete_error_text,
                    R.string.tour_detail_network_error_popup_try_again_button,
                    childFragmentManager,
                    FRAGMENT_TAG,
                )
            }
        }
    }

    private fun scrollToPosition(position: Int) {
        binding!!.tourDetailRecyclerView.apply {
            // Posted so the scroll starts after pending layout, when the target position exists in
            // the list.
            post {
                smoothSnapScroller.targetPosition = position
                layoutManager?.startSmoothScroll(smoothSnapScroller)
            }
        }
    }

    /**
     * POI positions are counted from the first POI row: with items [header, chart, poi, poi, poi],
     * index 1 maps to position 3.
     */
    fun scrollToPoiIndex(index: Int) {
        val firstPoiIndex =
            adapter.items.indexOfFirst { item ->
                item is TourDetailPoiItem
            }
        // Offset relative to the first POI item (-1 when the list has none)
        val adjustedIndex = firstPoiIndex + index
        // Out-of-range results are ignored; with no POIs, index 0 gives -1 and nothing scrolls.
        if (adjustedIndex in adapter.items.indices) {
            scrollToPosition(adjustedIndex)
        }
    }

    /**
     * Scrolls to the first list item with the same snap-to-start scroller.
     */
    fun scrollToTop() = scrollToPosition(0)

    /** The map asks for the tour shown here again, e.g. after it changed elsewhere. */
    fun reload() = tourDetailViewModel.loadTour(requireContext(), tourDetailViewModel.viewState.value.tourId, true)

    /**
     * Stores the progress in the view model, which feeds the list's elevation display.
     */
    fun updateElevationProgress(progress: Double) {
        tourDetailViewModel.setElevationProgress(progress)
    }

    /** The names the map screen calls. */
    fun selectPoi(index: Int) = scrollToPoiIndex(index)

    /**
     * Same as updateElevationProgress under the name the map screen uses.
     */
    fun setElevationProfilePosition(position: Double) = updateElevationProgress(position)

    /**
     * Leaving edit mode first commits the field's text, or the stored name if the header is not
     * bound, and hides the keyboard; requireView throws if there is no view.
     */
    private fun updateEditMode(isEnabled: Boolean) {
        if (!isEnabled) {
            val currentName =
                headerBinding?.nameInputField?.text?.toString() ?: tourDetailViewModel.viewState.value.tourName
            tourDetailViewModel.setTourName(currentName)
            val view = requireView()
            KeyboardUtils.hideKeyboard(view)
        }
        tourDetailViewModel.setEditMode(isEnabled)
    }

    /**
     * The cancel button goes through the same confirmation as system back while editing.
     */
    private fun setupFloatingControls() {
        val binding = floatingControlsBinding ?: return
        binding.root.visibility = View.VISIBLE
        binding.cancelButton.setOnClickListener {
            confirmClose(closeApp = false)
        }
        // A second tap saves; edit mode ends only when the upload reports success through
        // uploadingException.
        binding.editButton.setOnClickListener {
            if (tourDetailViewModel.isEditMode.value) {
                tourDetailViewModel.saveTour()
            } else {
                updateEditMode(isEnabled = true)
            }
        }
    }

    /**
     * closeApp is true from onBackPressed and false from the back callback and cancel button; it
     * selects which result listener handles a confirmed dialog.
     */
    private fun confirmClose(closeApp: Boolean) {
        val hasChanges = tourDetailViewModel.hasUnsavedChanges()
        val isNewTour = tourDetailViewModel.isNewTour.value
        // A new tour always asks for confirmation, even without changes, because confirming
        // deletes it.
        if (hasChanges || isNewTour) {
            val requestKey =
                if (closeApp) "REQUEST_KEY_CLOSE_WHILE_EDITING" else "REQUEST_KEY_CANCEL_EDITING"
            val message =
                if (isNewTour) {
                    getString(R.string.close_while_editing_new_tour_delete_popup_title)
                } else {
                    getString(R.string.close_while_editing_existing_tour_delete_popup_title)
                }
            ConfirmationDialog
                .newInstance(
                    requestKey = requestKey,
                    title = message,
                    subtitle = null,
                    positiveButtonText = getString(R.string.ok),
                    negativeButtonText = getString(R.string.close_while_editing_tour_continue_editing_button),
                ).show(parentFragmentManager, ConfirmationDialog.TAG)
        } else {
            // With no changes, a close request shuts the sheet directly and a cancel just ends
            // edit mode.
            if (closeApp) {
                mapController.closeBottomSheet()
            } else {
                updateEditMode(isEnabled = false)
            }
        }
    }

    private fun openWebEditor() {
        // The token callback touches views and the context, so nothing starts once the fragment is
        // detached.
        if (!isAdded) return

        // The loading view stays up until one of the two callbacks below hides it.
        binding!!.loadingView.root.visibility = View.VISIBLE
        NetworkUtils.loadWebToken(
            requireContext(),
            { result: WebTokenResultModel?, _: JsonLoader<WebTokenResultModel> ->
                if (result != null && isAdded) {
                    binding?.loadingView?.root?.visibility = View.GONE

                    EnvironmentCache.getEnvironmentManager(requireContext()).webEditTourUrl(
                        result.webToken,
                        tourId ?: tourDetailViewModel.viewState.value.tourId,
                        mapController.getMapCenter(),
                        mapController.getZoomLevel(),
                        mapViewModel.mobilityTypeLiveData.value ?: MobilityType.WANDERLAND,
                    ).let {
                        ExternalLinkDialog.openUrl(requireContext(), it)
                    }
                }
            },
            { error ->
                if (!isAdded) return@loadWebToken

                binding?.loadingView?.root?.visibility = View.GONE
                // Token failures use the same 401, API-error and generic-dialog handling as a
                // failed tour load.
                handleLoadingException(error)
            },
        )
    }

    private fun updateSaveButton(
        isEditMode: Boolean,
        isEmptyTour: Boolean,
        isUploading: Boolean,
    ) {
        val binding = floatingControlsBinding ?: return
        // Saving is blocked while the tour is empty or an upload is running.
        binding.editButton.isEnabled = !isEmptyTour && !isUploading
        binding.editButton.icon =
            if (isEmptyTour) {
                // An empty tour shows a progress drawable in place of the edit or save icon.
                DrawableHelper.createProgressDrawable(requireContext(), android.R.color.white)
            } else {
                val iconRes =
                    if (isEditMode) {
                        R.drawable.ic_done_save
                    } else {
                        R.drawable.ic_edit
                    }
                ContextCompat.getDrawable(requireContext(), iconRes)
            }
    }
}
