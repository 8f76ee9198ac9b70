/*
 * Runs the tracking bottom sheet. It starts, pauses, resumes, stops and discards a recording
 * through TrackerViewModel, and it copies the tracker's state, summary and elevation profile into
 * the header and status views. A start request first passes a battery-optimization prompt, then
 * location permission, then notification permission, and only then reaches beginRecording, which
 * binds the service and subscribes to its LiveData. Each observer calls internalUpdateControls,
 * internalUpdateStatusValues or internalUpdateProfileView, and these read the current values from
 * the view model rather than the emitted ones. Views are bound in onViewCreated and
 * onBottomSheetLayoutCreated, and viewReady stops status updates from writing header views before
 * the latter has run.
 */
package ch.syritra.plus.tracking

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.clearFragmentResultListener
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.lifecycleScope

import app.bottomsheet2.BottomSheetHostFragment
import app.bottomsheet2.BottomSheetType

import ch.syritra.R
import ch.syritra.plus.TourProfileTooltipView
import ch.syritra.plus.TourProfileView
import ch.syritra.shared.database.MyRouteTimeType
import ch.syritra.shared.database.RecordedTrackPoint
import ch.syritra.shared.tours.TourEstimateGeneratorInfo
import ch.syritra.shared.tracker.matching.MapMatchingMode

import com.google.android.material.checkbox.MaterialCheckBox

import bottomsheet.LocationPermissions as LocationPermissionHelper
import bottomsheet.LocationPermissionLevel
import app.bottomsheet.MapInteractionInterface
import app.bottomsheet.NotificationPermissionRequester
import app.bottomsheet.AutoStartHelper
import app.bottomsheet.UnitFormatter
import app.bottomsheet.DateFormatter.formatTimestamp

import location.sensors.GpsViewModel

import ch.syritra.shared.map.GpsMode

import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.abs
import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import app.tracking2.LocationState as TrackerState

import app.login.TourTrackViewModel

import app.tracker.TrackerDatabaseHolder
import app.tracker.TrackerViewModel

/**
 * All three view models are activity-scoped, so a recording and its state outlive this fragment.
 * When the service is already running, onViewCreated rebuilds the UI from them.
 */
class PlusTrackingFragment : BottomSheetHostFragment() {

    private val locationViewModel: TourTrackViewModel by activityViewModels()
    private val gpsViewModel: GpsViewModel by activityViewModels()
    private val trackerViewModel: TrackerViewModel by activityViewModels()

    private lateinit var headerStatusTime: Chronometer
    private lateinit var headerStatusDistance: TextView
    private lateinit var headerStatusCustomValue: TextView
    private lateinit var headerStatusCustomLabel: TextView
    private lateinit var playPauseButtonIcon: ImageButton
    private lateinit var playPauseButtonLabel: TextView
    private lateinit var buttonPlayPause: View
    private lateinit var buttonStop: View
    private lateinit var buttonCancel: View
    private lateinit var mapMatchingInfoButton: ImageButton
    private lateinit var mapMatching: MaterialCheckBox
    private lateinit var optionStatSpeed: RadioButton
    private lateinit var optionStatAlt: RadioButton
    private lateinit var loadingView: View
    private lateinit var valueLayout: View
    private lateinit var valueViewDate: TextView
    private lateinit var valueViewDistance: TextView
    private lateinit var valueViewTime: Chronometer
    private lateinit var valueViewTimePause: Chronometer
    private lateinit var valueViewTimeTotal: Chronometer
    private lateinit var valueViewSpeed: TextView
    private lateinit var valueViewSpeedAverage: TextView
    private lateinit var valueViewSpeedMaximum: TextView
    private lateinit var valueViewElevation: TextView
    private lateinit var valueViewAscent: TextView
    private lateinit var valueViewDescent: TextView
    private lateinit var valueViewElevationMin: TextView
    private lateinit var valueViewElevationMax: TextView
    private lateinit var profileView: TourProfileView
    /**
     * Bad-location dialog. It is created once while the tracker is SEARCHING and is cleared to
     * null when dismissed, so a non-null value means one is currently shown.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Delayed job that opens the map-matching progress dialog. It stays non-null after it runs, so
     * only a change of matching mode clears it and allows a later PREFETCHING to schedule again.
     */
    private var trackingJob: Job? = null
    private lateinit var locale: Locale
    /**
     * Paused flag the chronometer bases were last computed for. Null means the next status update
     * must recompute them unconditionally.
     */
    private var lastPausedState: Boolean? = true
    /**
     * Becomes true only in onBottomSheetLayoutCreated, once the header views exist.
     */
    private var viewReady: AtomicBoolean = AtomicBoolean()
    /**
     * Set when a save is requested and consumed by the first non-null duration value, so the saved
     * track is opened at most once per save.
     */
    private val saveResultPending = AtomicBoolean(false)

    private val notificationPermission =
        NotificationPermissionRequester(this, object : NotificationPermissionRequester.NotificationPermissionCallback {
            override fun onResult(granted: Boolean) {
                // Below Android 13 there is no runtime notification permission, so recording
                // starts even when the result says not granted.
                if (granted || Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    beginRecording()
                }
            }
        })

    /**
     * Registers the LiveData observers that keep the sheet in sync with the tracker. It runs from
     * onViewCreated when the service is already running, and from observeTrackingLocation once the
     * service is bound.
     */
    private fun bindToTrackingUpdates() {
        // The value emitted by duration is used as the id of the saved track. It is acted on only
        // while saveResultPending is set, so values emitted outside a save are ignored.
        trackerViewModel.duration.observe(viewLifecycleOwner) { trackId ->
            if (trackId != null && saveResultPending.getAndSet(false)) {
                // Resets the tracker before opening the saved track. The pending-upload row is
                // then looked up in the tracker database by that id.
                trackerViewModel.reset()

                // get pending track for just saved track
                val track =
                    TrackerDatabaseHolder.getInstance(context).database.getPendingForUploadTrack(
                        trackId
                    )
                // If no pending track exists for the id, nothing opens and the sheet stays open.
                if (track != null) {
                    (activity as MapInteractionInterface?)?.let { mapInteraction ->
                        mapInteraction.openPendingTrack(trackId, track.trackName, true)

                        // close plus tracking bottom sheet
                        mapInteraction.closeBottomSheet(sheetType)
                    }
                }
            }
        }
        trackerViewModel.stateLive.observe(viewLifecycleOwner) {
            internalUpdateControls()
        }
        trackerViewModel.summaryLive.observe(viewLifecycleOwner) {
            internalUpdateStatusValues()
        }
        trackerViewModel.profileLive.observe(viewLifecycleOwner) {
            internalUpdateProfileView()
        }
        trackerViewModel.recording.observe(viewLifecycleOwner) {
            // A null recording value counts as map matching enabled, the same default that
            // bindOptionViews uses.
            mapMatching.isChecked = it ?: true
        }
        trackerViewModel.matchingMode.observe(viewLifecycleOwner) {
            Log.d("DEBUG", "Matching mode is now: $it")
            // Prefetching shows a progress dialog only if it lasts longer than two seconds. Any
            // other mode cancels a dialog that is still waiting.
            if (it == MapMatchingMode.PREFETCHING && trackingJob == null) {
                trackingJob = lifecycleScope.launch(Dispatchers.Main) {
                    delay(2000)
                    // Re-checks after the delay: a cancelled job, or a tracker that has gone IDLE
                    // meanwhile, shows nothing.
                    if (isActive && trackerViewModel.stateLive.value != TrackerState.IDLE) {
                        val ft = parentFragmentManager
                        val existingFragment =
                            ft.findFragmentByTag(MapMatchingProgressFragment::class.java.canonicalName)
                        // The canonical class name is used as the tag, so onPause can find and
                        // dismiss this dialog.
                        if (existingFragment == null) {
                            val dialogFragment = MapMatchingProgressFragment.newInstance()
                            dialogFragment.show(
                                ft,
                                MapMatchingProgressFragment::class.java.canonicalName
                            )
                        }
                    }
                }
            } else {
                trackingJob?.cancel()
                trackingJob = null
            }
        }
    }

    /**
     * Discards the current recording. The loading view stays until the resulting IDLE state
     * reaches internalUpdateControls, which also resets the views.
     */
    private fun resetTracking() {
        setLoadingVisible(true)
        trackerViewModel.stopRecording()
        trackerViewModel.clearDuration()
    }

    /**
     * The dialog is not cancelable, so only the delete button discards the track; cancel does
     * nothing.
     */
    private fun showDeleteConfirmDialog() {
        val builder = AlertDialog.Builder(context)
            .setTitle(R.string.tracker_delete_dialog_title)
            .setMessage(getString(R.string.tracker_delete_dialog_message))
            .setCancelable(false).setPositiveButton(R.string.tracker_delete_dialog_delete_button)
            { _, _ -> resetTracking() }
            .setNegativeButton(R.string.tracker_delete_dialog_cancel_button) { _, _ -> }
        builder.show()
    }

    /**
     * Location permission is checked first. If it is missing, the request ends this attempt and
     * the user must press play again. With location granted, recording starts directly, or after
     * the notification permission result.
     */
    private fun onPlayPauseRequested() {
        if (!gpsViewModel.hasPermission()) {
            requestLocationPermission()
            return
        }
        if (notificationPermission.hasPermission()) {
            beginRecording()
        } else {
            notificationPermission.requestPermission()
        }
    }

    /**
     * Puts every value back to its idle placeholder. Each chronometer is stopped and based at now,
     * so it reads zero, and lastPausedState is cleared so the next summary rebases all of them.
     */
    private fun resetViews() {
        valueLayout.visibility = View.GONE
        val now = SystemClock.elapsedRealtime()
        valueViewTime.stop()
        valueViewTime.base = now
        valueViewTimePause.stop()
        valueViewTimePause.base = now
        valueViewTimeTotal.stop()
        valueViewTimeTotal.base = now
        headerStatusTime.stop()
        headerStatusTime.base = now
        lastPausedState = null
        valueViewDistance.text = "-"
        valueViewTime.text = "-"
        valueViewTimePause.text = "-"
        valueViewTimeTotal.text = "-"
        valueViewSpeed.text = "-"
        valueViewSpeedAverage.text = "-"
        valueViewSpeedMaximum.text = "-"
        valueViewElevation.text = "-"
        valueViewAscent.text = "-"
        valueViewDescent.text = "-"
        valueViewElevationMin.text = "-"
        valueViewElevationMax.text = "-"
        headerStatusCustomValue.text = "-"
        // The header label follows the stored speed or elevation choice even while the value shows
        // "-".
        headerStatusCustomLabel.setText(
            if (trackerViewModel.isSettingsEnabled) R.string.tracker_header_speed_label
            else R.string.tracker_header_elevation_label
        )
        headerStatusDistance.text = "0"
    }

    /**
     * Brings a recreated view in line with a running tracker by refreshing controls, values and
     * profile. It then switches the map to FOLLOW, unless it already follows, in either FOLLOW or
     * FOLLOW_AND_TURN.
     */
    private fun restoreTrackingState() {
        setLoadingVisible(true)
        internalUpdateControls()
        internalUpdateStatusValues()
        internalUpdateProfileView()
        val mode = gpsViewModel.gpsMode.value
        if (gpsViewModel.hasPermission()) {
            if (mode != GpsMode.FOLLOW && mode != GpsMode.FOLLOW_AND_TURN) {
                gpsViewModel.setGpsMode(GpsMode.FOLLOW)
            }
        }
    }

    private fun pauseTracking() {
        setLoadingVisible(true)
        trackerViewModel.pauseRecording()
    }

    /**
     * The location permission result arrives in onRequestPermissionsResult under the same code.
     */
    private fun requestLocationPermission() {
        // request code 14 is handled in onRequestPermissionsResult
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 14)
    }

    private fun resumeTracking() {
        setLoadingVisible(true)
        trackerViewModel.resumeRecording()
    }

    private fun setLoadingVisible(visible: Boolean) {
        loadingView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Shows the dialog for an unusable position fix, or hides it. Repeated calls with the same
     * flag do nothing. Its cancel button discards the recording.
     */
    private fun setBadLocationDialogVisible(visible: Boolean) {
        val dialog = loadingDialog
        if (visible && dialog == null) {
            val layout = layoutInflater.inflate(R.layout.view_loading_dialog, null)
            loadingDialog = AlertDialog.Builder(context).setTitle(R.string.tracker_bad_location_title)
                .setMessage(getString(R.string.tracker_bad_location_message)).setView(layout)
                .setNegativeButton(R.string.cancel) { _, _ ->
                    resetTracking()
                    loadingDialog = null
                }.setCancelable(false).show()
        } else if (!visible && dialog != null && dialog.isShowing) {
            dialog.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Binds the header views. Its internalUpdateStatusValues call returns early if viewReady has
     * not been set yet.
     */
    private fun bindHeaderViews(layout: View) {
        headerStatusTime = layout.findViewById(R.id.tracking_header_time)
        headerStatusDistance = layout.findViewById(R.id.tracking_header_distance)
        headerStatusCustomValue = layout.findViewById(R.id.tracking_header_custom_stat_value)
        headerStatusCustomLabel = layout.findViewById(R.id.tracking_header_custom_stat_label)
        internalUpdateStatusValues()
    }

    /**
     * The profile is display-only. Selection changes only feed the tooltip; distance changes are
     * ignored.
     */
    private fun setupProfileView() {
        profileView = requireView().findViewById(R.id.tracking_profile)
        profileView.setIsInteractive(false)

        val tooltipView = requireView().findViewById<TourProfileTooltipView>(R.id.tour_profile_tooltip)
        profileView.setOnSelectionChangedListener(object : TourProfileView.SelectionListener {
            override fun onDistanceChanged(distance: Double?) {}
            override fun onSelectionDataChanged(selectionData: TourProfileView.ProfileSelectionData) {
                tooltipView.setSelectionData(selectionData)
            }
        })
    }

    /**
     * Each status row is an included layout that reuses the same child ids for its label and
     * value. Each row is looked up by its own id first, and its children are then resolved inside
     * it.
     */
    @SuppressLint("CutPasteId")
    private fun bindStatusViews() {
        valueLayout = requireView().findViewById(R.id.tracking_status_layout)
        var status = requireView().findViewById<View>(R.id.tracking_status_date)
        status.findViewById<TextView>(R.id.tracking_status_label).setText(R.string.track_detail_date)
        valueViewDate = status.findViewById(R.id.tracking_status_value)
        status = requireView().findViewById(R.id.tracking_status_distance)
        status.findViewById<TextView>(R.id.tracking_status_label).setText(R.string.track_detail_distance)
        valueViewDistance = status.findViewById(R.id.tracking_status_value)
        status = requireView().findViewById(R.id.tracking_status_time)
        status.findViewById<TextView>(R.id.tracking_status_label).setText(R.string.time)
        valueViewTime = status.findViewById(R.id.tracking_status_chronometer)
        // The time rows use chronometers with the shared UnitFormatter tick listener for
        // formatting. internalUpdateStatusValues calls that listener directly on stopped
        // chronometers.
        valueViewTime.onChronometerTickListener = UnitFormatter.tickListener
        status = requireView().findViewById(R.id.tracking_status_time_pause)
        status.findViewById<TextView>(R.id.tracking_status_label).setText(R.string.pause)
        valueViewTimePause = status.findViewById(R.id.tracking_status_chronometer)
        valueViewTimePause.onChronometerTickListener = UnitFormatter.tickListener
        status = requireView().findViewById(R.id.tracking_status_time_total)
        status.findViewById<TextView>(R.id.tracking_status_label).setText(R.string.track_detail_total_duration)
        valueViewTimeTotal = status.findViewById(R.id.tracking_status_chronometer)
        valueViewTimeTotal.onChronometerTickListener = UnitFormatter.tickListener
        status = requireView().findViewById(R.id.tracking_status_speed)
        status.findViewById<TextView>(R.id.tracking_status_label).setText(R.string.track_detail_current_speed)
        valueViewSpeed = status.findViewById(R.id.tracking_status_value)
        status = requireView().findViewById(R.id.tracking_status_speed_average)
        status.findViewById<TextView>(R.id.tracking_status_label).setText(R.string.track_detail_average_speed)
        valueViewSpeedAverage = status.findViewById(R.id.tracking_status_value)
        status = requireView().findViewById(R.id.tracking_status_speed_maximum)
        status.findViewById<TextView>(R.id.tracking_status_label).setText(R.string.track_detail_maximum_speed)
        valueViewSpeedMaximum = status.findViewById(R.id.tracking_status_value)
        status = requireView().findViewById(R.id.tracking_status_current_elevation)
        status.findViewById<TextView>(R.id.tracking_status_label).setText(R.string.track_detail_current_elevation)
        valueViewElevation = status.findViewById(R.id.tracking_status_value)
        status = requireView().findViewById(R.id.tracking_status_ascent)
        status.findViewById<TextView>(R.id.tracking_status_label).setText(R.string.track_detail_ascent)
        valueViewAscent = status.findViewById(R.id.tracking_status_value)
        status = requireView().findViewById(R.id.tracking_status_descent)
        status.findViewById<TextView>(R.id.tracking_status_label).setText(R.string.track_detail_descent)
        valueViewDescent = status.findViewById(R.id.tracking_status_value)
        status = requireView().findViewById(R.id.tracking_status_elevation_min)
        status.findViewById<TextView>(R.id.tracking_status_label).setText(R.string.track_detail_min_elevation)
        valueViewElevationMin = status.findViewById(R.id.tracking_status_value)
        status = requireView().findViewById(R.id.tracking_status_elevation_max)
        status.findViewById<TextView>(R.id.tracking_status_label).setText(R.string.track_detail_max_elevation)
        valueViewElevationMax = status.findViewById(R.id.tracking_status_value)
    }

    /**
     * Stop and cancel start disabled. internalUpdateControls enables and shows them once the
     * tracker leaves IDLE.
     */
    private fun bindButtons() {
        buttonPlayPause = requireView().findViewById(R.id.plus_tracking_play_pause)
        buttonPlayPause.setOnClickListener { v -> onPlayPauseClicked(v) }
        playPauseButtonIcon = requireView().findViewById(R.id.plus_tracking_button_icon_play_pause)
        playPauseButtonLabel = requireView().findViewById(R.id.plus_tracking_button_label_play_pause)
        buttonStop = requireView().findViewById(R.id.plus_tracking_stop)
        buttonStop.setEnabled(false)
        buttonStop.setOnClickListener { v -> onStopClicked(v) }
        buttonCancel = requireView().findViewById(R.id.plus_tracking_cancel)
        buttonCancel.setEnabled(false)
        buttonCancel.setOnClickListener { v -> onCancelClicked(v) }
    }

    private fun onPlayPauseClicked(v: View) {
        // RUNNING pauses and PAUSED resumes. IDLE, SEARCHING and any other state fall to the start
        // path.
        when (trackerViewModel.state) {
            TrackerState.RUNNING -> pauseTracking()
            TrackerState.PAUSED -> resumeTracking()
            else -> if (!AutoStartHelper.showBatteryOptimizationDialog(requireContext())) {
                onPlayPauseRequested()
            }
        }
    }

    private fun onStopClicked(v: View) {
        stopAndSave()
    }

    private fun onCancelClicked(v: View) {
        showDeleteConfirmDialog()
    }

    /**
     * Initializes the option controls from the view model. jumpDrawablesToCurrentState skips the
     * check animation for the preset values.
     */
    private fun bindOptionViews() {
        // Map Matching option
        mapMatchingInfoButton = requireView().findViewById(R.id.tracking_options_map_matching_info_button)
        mapMatchingInfoButton.setOnClickListener { v -> onMapMatchingInfoClicked(v) }
        mapMatching = requireView().findViewById(R.id.tracking_options_map_matching)
        mapMatching.isChecked = trackerViewModel.recording.value ?: true
        mapMatching.jumpDrawablesToCurrentState()
        // Tracker_option_stuff
        val trackerViewSettings = trackerViewModel.isSettingsEnabled
        optionStatSpeed = requireView().findViewById(R.id.tracking_option_stat_speed)
        // The listener is attached before isChecked is set, so the preset fires
        // onSpeedOptionChecked or onAltitudeOptionChecked once. That writes the same value back,
        // and its custom-stat update returns early if the header is not ready.
        optionStatSpeed.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onSpeedOptionChecked(
                buttonView,
                isChecked
            )
        }
        optionStatSpeed.isChecked = trackerViewSettings
        optionStatSpeed.jumpDrawablesToCurrentState()
        optionStatAlt = requireView().findViewById(R.id.tracking_option_stat_altitude)
        optionStatAlt.setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
            onAltitudeOptionChecked(
                buttonView,
                isChecked
            )
        }
        optionStatAlt.isChecked = !trackerViewSettings
        optionStatSpeed.jumpDrawablesToCurrentState()
    }

    private fun onMapMatchingInfoClicked(v: View) {
        val context = context ?: return
        startActivity(
            MapMatchingInfoActivity.createIntent(
                context
            )
        )
        activity?.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit)
    }

    /**
     * Only the checked event acts. Checking one radio also fires an unchecked event for the other,
     * which is ignored. isSettingsEnabled true means the header shows speed, false means
     * elevation.
     */
    private fun onSpeedOptionChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            trackerViewModel.isSettingsEnabled = true
            internalUpdateCustomStat()
        }
    }

    private fun onAltitudeOptionChecked(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            trackerViewModel.isSettingsEnabled = false
            internalUpdateCustomStat()
        }
    }

    /**
     * OK leads to the app's system settings, where a permanently denied permission can still be
     * granted.
     */
    private fun showLocationDeniedDialog() {
        val builder = AlertDialog.Builder(requireContext()).setPositiveButton(R.string.ok) { _, _ ->
            LocationPermissionHelper.openSettings(
                requireActivity()
            )
        }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .setTitle(R.string.location_denied_titlte)
            .setMessage(R.string.locaiton_denied_message).setCancelable(true)
        builder.show()
    }

    /**
     * Registers a one-shot listener for the save screen's result, then shows TrackSaveFragment
     * full-screen on the back stack. The listener is registered before the screen is added so the
     * result cannot be missed, and it clears itself after the first result.
     */
    private fun showSaveTrackDialog() {
        setFragmentResultListener("track_save") { _: String, result: Bundle ->
            if (result.getBoolean("result_successful")) {
                val trackName = result.getString("result_track_name")
                val pendingFilterId = result.getLong("result_filter_id")
                // The flag must be set before saveRecording, so the duration observer recognizes
                // the id that the save emits.
                saveResultPending.set(true)
                trackerViewModel.saveRecording(trackName, pendingFilterId)
                locationViewModel.refresh()
            } else if (trackerViewModel.state == TrackerState.PAUSED) {
                // only resume track if still paused when dialog is dismissed
                resumeTracking()
            }
            clearFragmentResultListener("track_save")
        }
        val tracksFragment = TrackSaveFragment.newInstance()
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.activity_open_enter,
                R.anim.activity_close_exit,
                R.anim.activity_open_enter,
                R.anim.activity_close_exit
            ).add(R.id.fullscreen_container, tracksFragment)
            .addToBackStack(TrackSaveFragment::class.java.canonicalName).commit()
    }

    /**
     * Clears the previous duration so an old track id cannot trigger the saved-track flow, then
     * starts recording and has the map follow the user.
     */
    private fun beginRecording() {
        trackerViewModel.clearDuration()
        observeTrackingLocation()
        (activity as MapInteractionInterface?)?.setGpsMode(GpsMode.FOLLOW)
    }

    /**
     * Binds to the service once it is available and wires the map's tracker layer into it. The
     * loading view stays visible until internalUpdateControls hides it.
     */
    private fun observeTrackingLocation() {
        setLoadingVisible(true)
        trackerViewModel.serviceBinder.observe(viewLifecycleOwner) {
            if (it?.service() != null) {
                bindToTrackingUpdates()
                (activity as MapInteractionInterface?)?.trackerLayer?.let { trackerLayer ->
                    trackerLayer.reset()
                    trackerViewModel.setTrackerLayer(trackerLayer)
                }
            }
        }
        trackerViewModel.startRecording(false)
    }

    /**
     * The recording is paused while the save screen is open. If the screen returns without success
     * and the tracker is still paused, recording resumes.
     */
    private fun stopAndSave() {
        pauseTracking()
        showSaveTrackDialog()
    }

    /**
     * Fills the header's custom stat and shows "-" unless the tracker is RUNNING and has a
     * summary. For speed it multiplies currentSpeed by 3.6 and rounds, so 2.5 gives 9.0 and is
     * shown as "9". Elevation is shown with one decimal.
     */
    private fun internalUpdateCustomStat() {
        if (!viewReady.get()) {
            return
        }

        val trackerViewSettings = trackerViewModel.isSettingsEnabled
        val state = trackerViewModel.state
        val summary = trackerViewModel.trackSummary
        val value =
            if (state != TrackerState.RUNNING || summary == null) "-" else if (trackerViewSettings) (summary.currentSpeed * 3.6).roundToInt()
                .toString() else UnitFormatter.oneDecimalFormat.format(summary.currentElevation)
        headerStatusCustomValue.text = value
        headerStatusCustomLabel.setText(if (trackerViewSettings) R.string.tracker_header_speed_label else R.string.tracker_header_elevation_label)
    }

    private fun internalUpdateProfileView() {
        val profileData = trackerViewModel.profileData
        // Hides the profile when there is no data, when segments is null, or when it is empty. The
        // != true comparison covers the null case.
        if (profileData == null || profileData.segments?.isNotEmpty() != true) {
            profileView.visibility = View.GONE
            return
        }

        // The estimate info takes the distance in metres, so 2.5 km becomes 2500.0. The segments
        // are copied into new ArrayLists, and the second list is left empty.
        val estimateGeneratorInfo = TourEstimateGeneratorInfo(
            1.0,
            MyRouteTimeType.RECORDED,
            1000.0 * profileData.totalDistanceInKm,
            ArrayList(profileData.segments.map { ArrayList(it) }),
            ArrayList<ArrayList<RecordedTrackPoint>>(),
            null,
            null,
            null
        )
        profileView.setProfileSegments(
            profileData.segments,
            profileData.minimumHeight,
            profileData.maximumHeight,
            profileData.totalDistanceInKm,
            estimateGeneratorInfo
        )
        profileView.visibility = View.VISIBLE
    }

    /**
     * SEARCHING counts as recording for the buttons, so they offer pause while no fix is
     * available. An IDLE state hides stop and cancel and resets every value.
     */
    private fun internalUpdateControls() {
        val state = trackerViewModel.state
        val recording = state == TrackerState.RUNNING || state == TrackerState.SEARCHING
        val idle = state == TrackerState.IDLE
        val paused = state == TrackerState.PAUSED
        playPauseButtonIcon.setImageResource(if (recording) R.drawable.ic_pause else R.drawable.ic_play)
        playPauseButtonLabel.setText(if (recording) R.string.pause else if (paused) R.string.resume else R.string.start)
        buttonStop.visibility = if (idle) View.GONE else View.VISIBLE
        buttonStop.setEnabled(!idle)
        buttonCancel.visibility = if (idle) View.GONE else View.VISIBLE
        buttonCancel.setEnabled(!idle)
        if (idle) {
            resetViews()
        }
        setLoadingVisible(false)
        // The dialog is only toggled while the fragment is added and resumed. onResume shows it
        // again if the tracker is still SEARCHING.
        if (isAdded && isResumed) {
            setBadLocationDialogVisible(state == TrackerState.SEARCHING)
        }
    }

    /**
     * Returns without changes before the header exists, without a summary, or while IDLE. In those
     * cases whatever resetViews last set stays visible.
     */
    private fun internalUpdateStatusValues() {
        if (!viewReady.get()) {
            return
        }

        val state = trackerViewModel.state
        val summary = trackerViewModel.trackSummary ?: return
        if (state == TrackerState.IDLE) {
            return
        }

        val paused = state == TrackerState.PAUSED
        setLoadingVisible(false)
        valueLayout.visibility = View.VISIBLE
        val nowReal = SystemClock.elapsedRealtime()
        // Seconds since the summary was written are added on top of the summary's counters,
        // because the chronometers run from a base in the past.
        val elapsedSeconds = (System.currentTimeMillis() - summary.timestamp) / 1000
        // the seconds since the last summary count as moving time while running and as pause time while paused
        val recordedElapsedTime =
            nowReal - ((summary.movingSeconds + (if (paused) 0L else elapsedSeconds)) * 1000).toLong()
        // Example: movingSeconds 600, totalSeconds 900 and 5 s since the summary while running
        // give bases now−605 s, now−300 s and now−905 s, shown as 10:05 moving, 5:00 pause and
        // 15:05 total. While paused, the moving base is now−600 s and the pause base is now−305 s.
        val pausedElapsedTime =
            nowReal - ((summary.totalSeconds - summary.movingSeconds + (if (paused) elapsedSeconds else 0L)) * 1000).toLong()
        val totalElapsedTime = nowReal - ((summary.totalSeconds + elapsedSeconds) * 1000).toLong()
        // Chronometers are rebased only when the paused flag changed or was cleared, or when the
        // header base drifts by more than 100 ms. Frequent summaries therefore keep the
        // chronometers ticking without restarting them.
        val wasShowingRecordedDuration: Boolean = lastPausedState != null && lastPausedState == paused
        if (!wasShowingRecordedDuration || abs(recordedElapsedTime - headerStatusTime.base) > 100) {
            valueViewTime.stop()
            valueViewTimePause.stop()
            valueViewTimeTotal.stop()
            headerStatusTime.stop()
            valueViewTime.base = recordedElapsedTime
            valueViewTimePause.base = pausedElapsedTime
            valueViewTimeTotal.base = totalElapsedTime
            headerStatusTime.base = recordedElapsedTime
            // Paused: moving time stays frozen while pause and total time keep counting. Running:
            // moving and total time count while pause time stays frozen. Frozen chronometers get
            // one manual tick so their formatter shows the new base.
            if (paused) {
                valueViewTime.onChronometerTickListener?.onChronometerTick(valueViewTime)
                valueViewTimeTotal.start()
                valueViewTimePause.start()
                headerStatusTime.onChronometerTickListener?.onChronometerTick(headerStatusTime)
            } else {
                valueViewTime.start()
                valueViewTimeTotal.start()
                valueViewTimePause.onChronometerTickListener?.onChronometerTick(valueViewTimePause)
                headerStatusTime.start()
            }
            lastPausedState = paused
        }
        valueViewDate.text = formatTimestamp(summary.timestamp, "dd.MM.yyyy", locale)
        val distanceMeters = summary.distanceMeters.roundToInt()
        valueViewDistance.text = UnitFormatter.formatMeters(requireContext(), distanceMeters)
        valueViewSpeed.text = UnitFormatter.formatSpeedKph(requireContext(), summary.currentSpeed, false)
        valueViewSpeedAverage.text = UnitFormatter.formatSpeedKph(requireContext(), summary.averageSpeed, false)
        valueViewSpeedMaximum.text = UnitFormatter.formatSpeedKph(requireContext(), summary.maximumSpeed, false)
        valueViewElevation.text = UnitFormatter.formatAltitude(requireContext(), summary.currentElevation)
        valueViewAscent.text = getString(R.string.legend_stat_suffixformat_meter,
            summary.ascentMeters.roundToInt().toString())
        valueViewDescent.text = getString(R.string.legend_stat_suffixformat_meter,
            summary.descentMeters.roundToInt().toString())
        valueViewElevationMin.text = UnitFormatter.formatAltitude(requireContext(), summary.minElevationMeters)
        valueViewElevationMax.text = UnitFormatter.formatAltitude(requireContext(), summary.maxElevationMeters)
        // The header shows kilometres from the rounded metre value, so 12346 m is passed to the
        // formatter as 12.346.
        headerStatusDistance.text = UnitFormatter.oneDecimalFormat.format(distanceMeters / 1000.0)
        internalUpdateCustomStat()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locale built from the app's language string resource. It is used only for the date in
        // the status values.
        locale = Locale(requireContext().getString(R.string.language_parameter))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val layout = inflater.inflate(
            R.layout.fragment_chplus_tracking, container, false
        )
        return layout
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // If permission is still at level NONE and Android will no longer show a rationale, the
        // request cannot be shown again, so the user is sent to the settings dialog. GPS tracking
        // is stopped after every result for this code.
        if (requestCode == 14) {
            if (LocationPermissionHelper.getPermissionLevel(requireContext()) == LocationPermissionLevel.NONE && !shouldShowRequestPermissionRationale(
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                showLocationDeniedDialog()
            }
            gpsViewModel.stopTracking()
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        val mapInteraction = activity as MapInteractionInterface?
        if (trackerViewModel.isServiceRunning && mapInteraction != null) {
            trackerViewModel.setTrackerLayer(mapInteraction.trackerLayer)
            if (trackerViewModel.state == TrackerState.SEARCHING) {
                setBadLocationDialogVisible(true)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Marks the chronometers as last set for paused. A running tracker then rebases them on
        // its next update, while a paused one rebases only if they drifted.
        lastPausedState = true
        setBadLocationDialogVisible(false)
        val fm = parentFragmentManager
        val progressFragment =
            fm.findFragmentByTag(MapMatchingProgressFragment::class.java.canonicalName) as DialogFragment?
        if (progressFragment != null && progressFragment.isResumed) {
            progressFragment.dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loadingView = requireView().findViewById(R.id.loading_view)
        bindButtons()
        bindStatusViews()
        setupProfileView()
        bindOptionViews()
        // With a running service, the observers are attached right away. The state restore is
        // posted to run after the current layout pass.
        if (trackerViewModel.isServiceRunning) {
            bindToTrackingUpdates()
            view.post { restoreTrackingState() }
        }
    }

    /**
     * Identifies this sheet to the host, for example when the saved-track flow closes it.
     */
    override val sheetType get() = BottomSheetType.PLUS_TRACKING

    override fun onBottomSheetLayoutCreated(bottomSheetLayout: View) {
        bindHeaderViews(bottomSheetLayout.findViewById(R.id.tracking_header_layout))
        // From here on, internalUpdateStatusValues and internalUpdateCustomStat may write the
        // header views. resetViews then starts the header at its idle values.
        viewReady.set(true)
        resetViews()
        mapInteraction.trackerLayer.setInteractive(false)
    }

    companion object {
        @JvmStatic
        fun newInstance(): PlusTrackingFragment {
            return PlusTrackingFragment()
        }
    }
}
