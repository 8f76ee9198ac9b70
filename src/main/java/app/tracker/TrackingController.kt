/*
 * Bridges Android location updates to a shared Tracker and publishes its state as LiveData for the
 * UI. startTracking creates the Tracker on first use and reuses it afterwards, runs its map
 * matcher on a new thread and then starts or resumes recording. onLocationChanged drops inaccurate
 * fixes, smooths the rest with a Kalman filter and passes them to the tracker. The tracker's
 * callbacks post mode, progress, status, summary and segments, and on stop they save the summary
 * with filter id and name for upload and emit the new track id. The overlay handler is kept here
 * as well as on the tracker, so a tracker created later still receives it.
 */
package app.tracker

import android.content.Context
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import ch.syritra.shared.map.TrackerLayerInterface
import ch.syritra.shared.tracker.KalmanAlgorithm
import ch.syritra.shared.tracker.Tracker
import ch.syritra.shared.tracker.TrackerAccuracy
import ch.syritra.shared.tracker.TrackerLocation
import ch.syritra.shared.tracker.TrackerLocationDelegate
import ch.syritra.shared.tracker.TrackerSummary
import ch.syritra.shared.tracker.TrackerWgs84Coordinate
import ch.syritra.shared.tracker.matching.MapMatchingCallbacks
import ch.syritra.shared.tracker.matching.MapMatchingMode
import ch.syritra.shared.tracker.matching.MapMatchingStatus
import ch.syritra.shared.tracker.matching.VectorTileDatasource
import ch.syritra.shared.tracker.matching.VectorTileWrapper
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateConversionHelperInterface
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import java.util.ArrayList
import network.MapDataRepository
import tracker.ButtonTypeScope
import tracker.TrackerConfirmation
import livedata.SingleLiveEvent

class TrackingController(private val context: Context) : ButtonTypeScope() {

    private var tracker: Tracker? = null
    private var kalmanAlgorithm: KalmanAlgorithm? = null
    private var overlayHandler: TrackerLayerInterface? = null
    /**
     * Last smoothed fix; null until the first fix and again after a pause, which makes the next
     * fix reset the Kalman filter.
     */
    private var currentLocation: TrackerLocation? = null
    private var trackerConfirmation: TrackerConfirmation? = null
    private var clearOnStop: Boolean = false
    private var trackName: String? = null

    var filterId: Long? = null
        private set

    private val summaryMutable = MutableLiveData<TrackerSummary?>()
    val summaryLive: LiveData<TrackerSummary?> = summaryMutable

    private val segmentsMutable = MutableLiveData<ArrayList<ArrayList<TrackerLocation>>?>()
    val segmentsLive: LiveData<ArrayList<ArrayList<TrackerLocation>>?> = segmentsMutable

    /**
     * Id of the newly added track.
     */
    val trackIdLive = SingleLiveEvent<Long>()

    private val mapMatchingEnabledMutable = MutableLiveData<Boolean>(true)
    val mapMatchingEnabledLive: LiveData<Boolean> = mapMatchingEnabledMutable

    private val mapMatchingModeMutable = MutableLiveData<MapMatchingMode?>(null)
    val mapMatchingModeLive: LiveData<MapMatchingMode?> = mapMatchingModeMutable

    private val progressMutable = MutableLiveData<Float>(0f)
    val progressLive: LiveData<Float> = progressMutable

    private val mapMatchingStatusMutable = MutableLiveData<MapMatchingStatus?>(null)
    val mapMatchingStatusLive: LiveData<MapMatchingStatus?> = mapMatchingStatusMutable

    /**
     * Only getCurrentLocation and didStartDeferredTracking do anything; the tracker reads the
     * latest smoothed fix here, and deferred starts are reported to the confirmation passed to
     * startTracking.
     */
    private val trackerDelegate: TrackerLocationDelegate = object : TrackerLocationDelegate {
        override fun getCurrentLocation(): TrackerLocation? {
            return currentLocation
        }

        override fun didStartDeferredTracking() {
            trackerConfirmation?.onTrackingStarted()
        }

        override fun resetConfiguration() {
        }

        override fun configureForTrackingWithAccuracy(accuracy: TrackerAccuracy) {
        }

        override fun setAccuracy(accuracy: TrackerAccuracy) {
        }
    }

    /**
     * Vector tiles requested by the map matcher are downloaded through MapDataRepository.
     */
    private val vectorTileSource: VectorTileDatasource = object : VectorTileDatasource {
        override fun getTile(url: String): VectorTileWrapper {
            return MapDataRepository.getInstance(context).downloadVectorTile(url)
        }
    }

    /**
     * postValue queues each update for the main thread, so these callbacks work whichever thread
     * calls them.
     */
    private val mapMatchingCallbacks: MapMatchingCallbacks = object : MapMatchingCallbacks {
        override fun didStart(mode: MapMatchingMode) {
            mapMatchingModeMutable.postValue(mode)
        }

        override fun didEnd(status: MapMatchingStatus) {
            mapMatchingStatusMutable.postValue(status)
        }

        override fun didProgressUpdate(progress: Float) {
            progressMutable.postValue(progress)
        }

        override fun didUpdateSummary() {
            val tracker = this@TrackingController.tracker
            if (tracker != null) {
                summaryMutable.postValue(tracker.summary)
                segmentsMutable.postValue(tracker.segments)
            }
        }

        override fun didStopTracking(
            segments: ArrayList<ArrayList<TrackerLocation>>,
            summary: TrackerSummary,
            rawLocations: ArrayList<ArrayList<TrackerLocation>>
        ) {
            // Without a tracker or a name, the finished track is not stored and the overlay and
            // LiveData are left as they were.
            val tracker = this@TrackingController.tracker ?: return
            val trackName = getTrackName() ?: return
            // The summary is copied with the filter id, or 0 when none is set, and the resolved
            // track name.
            val summaryWithMetaData = summary.copy(filterId ?: 0, trackName)
            val trackId = tracker.uploaderDatabase.addTrackForUpload(summaryWithMetaData)
            trackIdLive.postValue(trackId)

            // Once the track is queued, the overlay is detached and segments and summary are
            // cleared so the UI shows no track.
            overlayHandler?.let { removeOverlayHandler(it) }
            segmentsMutable.postValue(null)
            summaryMutable.postValue(null)
        }
    }

    /**
     * Falls back to a name built from the current time, so a blank configured name still produces
     * a named track.
     */
    fun getTrackName(): String? {
        // Use default name if none given (or is empty)
        if (trackName.isNullOrEmpty()) {
            return TrackerCoordinateUtils.defaultTrackName(context, System.currentTimeMillis())
        }
        return trackName
    }

    fun setClearOnStop(clear: Boolean) {
        // Cancelling pending tile downloads when the track will be discarded avoids fetching tiles
        // that are no longer needed.
        if (clear) {
            tracker?.cancelVectorTileDownload()
        }
        this.clearOnStop = clear
    }

    fun setMapMatchingEnabled(enabled: Boolean) {
        tracker?.setMapMatching(enabled)
        // Uses setValue, so callers must be on the main thread; the stored value is also what the
        // next startTracking passes to the tracker.
        mapMatchingEnabledMutable.value = enabled
    }

    /**
     * Set the track name and filter id to apply.
     *
     * @param trackName name of the track (ignored if blank)
     * @param filterId  id of the filter to apply (null if none)
     */
    fun configureTrack(trackName: String, filterId: Long?) {
        // A blank name keeps any earlier name, so getTrackName either returns that name or the
        // time-based default.
        if (!trackName.isBlank()) {
            this.trackName = trackName
        }
        this.filterId = filterId
    }

    override fun onLocationChanged(location: Location) {
        // Fixes with a known accuracy worse than 40 m are ignored
        if (!location.hasAccuracy() || location.accuracy <= 40f) {
            val tracker = tracker ?: return
            val trackerLocation = toTrackerLocation(location)

            // The first fix after start or pause resets the existing filter so it does not smooth
            // across the gap.
            if (currentLocation == null) {
                kalmanAlgorithm?.reset(trackerLocation)
            }

            val kalman = kalmanAlgorithm
            if (kalman != null) {
                currentLocation = kalman.kalmanLocation(trackerLocation)
            } else {
                kalmanAlgorithm = KalmanAlgorithm.kalmanFilter(trackerLocation)
                currentLocation = trackerLocation
            }

            currentLocation?.let { tracker.addLocation(it) }
        }
    }

    override fun pauseTracking() {
        val tracker = tracker ?: return
        if (tracker.isPaused) {
            return
        }
        // Clearing the fix makes the first location after resuming reset the Kalman filter.
        currentLocation = null
        tracker.pauseTracking()
        summaryMutable.value = tracker.summary
    }

    override fun resumeTracking() {
        val tracker = tracker ?: return
        if (tracker.isPaused) {
            tracker.resumeTracking()
            summaryMutable.value = tracker.summary
        }
    }

    override fun startTracking(trackerConfirmation: TrackerConfirmation, resumeOnColdStart: Boolean) {
        this.trackerConfirmation = trackerConfirmation
        summaryMutable.value = null
        val databasePath = TrackerCoordinateUtils.tempDatabasePath(context)

        // The tracker is built once and reused on later starts; a handler set before creation is
        // attached to the new tracker.
        val tracker = tracker
            ?: Tracker
                .gpsTracker(trackerDelegate, databasePath!!, vectorTileSource, mapMatchingCallbacks)
                .also { newTracker -> overlayHandler?.let { newTracker.setOverlayHandler(it) } }

        if (this.tracker == null) {
            this.tracker = tracker
        }

        // Each start clears the filter id, so configureTrack must be called after startTracking to
        // apply a filter.
        filterId = null
        tracker.resetOverlay()

        // runMapMatcherThread runs on its own thread so it does not block the caller.
        Thread { runMapMatcher(tracker) }.start()

        if (resumeOnColdStart) {
            // Map matching defaults to on when the LiveData holds no value.
            tracker.resumeTrackingOnColdStart(TrackerAccuracy.HIGH, mapMatchingEnabledMutable.value ?: true)
        } else {
            tracker.startTracking(TrackerAccuracy.HIGH, mapMatchingEnabledMutable.value ?: true)
        }
    }

    override fun stopTracking(trackName: String?) {
        val tracker = tracker ?: return

        if (tracker.isTracking || tracker.isPaused) {
            // The flag passed is true unless the track is to be cleared, so a cleared recording is
            // stopped with it false.
            tracker.stopTracking(!clearOnStop)
        }
        // Clearing happens even when the tracker was neither tracking nor paused.
        if (clearOnStop) {
            overlayHandler?.let { removeOverlayHandler(it) }
            segmentsMutable.value = null
            summaryMutable.value = null
        }
    }

    private fun runMapMatcher(tracker: Tracker) {
        tracker.runMapMatcherThread()
    }

    fun setOverlayHandler(trackerOverlayHandler: TrackerLayerInterface) {
        this.overlayHandler = trackerOverlayHandler
        tracker?.setOverlayHandler(trackerOverlayHandler)
    }

    fun cancelDownloads() {
        this.tracker?.cancelVectorTileDownload()
    }

    fun removeOverlayHandler(trackerOverlayHandler: TrackerLayerInterface?) {
        // Only the currently attached handler can be removed; a stale or different handler is
        // ignored by identity.
        if (trackerOverlayHandler !== overlayHandler) {
            return
        }
        this.overlayHandler = null
        // The overlay is reset before the handler is detached so the tracker can still clear what
        // it drew.
        tracker?.apply {
            resetOverlay()
            setOverlayHandler(null)
        }
    }

    fun onEnterBackground() {
        tracker?.didEnterBackground()
    }

    fun onEnterForeground() {
        tracker?.didEnterForeground()
    }

    private fun toTrackerLocation(location: Location): TrackerLocation {
        val coordinate = TrackerWgs84Coordinate(location.latitude, location.longitude)

        // Converts the WGS84 fix to the Swiss CH1903+/LV95 system only to take its height (z) for
        // the tracker location.
        val converter = CoordinateConversionHelperInterface.independentInstance()
        val coordinateSwitzerland = converter.convert(
            CoordinateSystemIdentifiers.EPSG2056(), // Swiss high precision (CHLV95)
            Coord(
                CoordinateSystemIdentifiers.EPSG4326(), // WGS84
                location.longitude,
                location.latitude,
                location.altitude
            )
        )

        val speedAccuracy =
            if (location.hasSpeedAccuracy()) {
                location.speedAccuracyMetersPerSecond
            } else {
                0f
            }

        return TrackerLocation(
            location.time,
            coordinate,
            coordinateSwitzerland.z,
            speed = location.speed,
            speedAccuracy = speedAccuracy,
            bearing = location.bearing,
            horizontalAccuracy = location.accuracy,
            verticalAccuracy = location.verticalAccuracyMeters,
            matchedCoordinate = null
        )
    }
}
