/*
 * Drives a recording through TrackRecording, which keeps all of its state in the database, so
 * every getter reads the database again. Locations, pauses and resumes go to the recording. Each
 * accepted location redraws the overlay and notifies the callbacks. A fresh start and a cold-start
 * resume both configure the location delegate through begin, and stopping resets it.
 */
package ch.syritra.shared.tracker

import ch.syritra.shared.map.TrackerLayerInterface
import ch.syritra.shared.tracker.matching.MapMatchingCallbacks

/**
 * Tracker that records into its database (TrackRecording) and shows the recording on the overlay.
 * Map matching needs the native matcher, which is not available: the matcher thread returns at
 * once and tracks are stored without matched locations.
 */
internal class GpsTracker(
    private val locationDelegate: TrackerLocationDelegate,
    currentTrackDatabasePath: String,
    private val mapMatchingCallbacks: MapMatchingCallbacks,
) : Tracker() {
    private val recording = TrackRecording(currentTrackDatabasePath)
    private var overlayHandler: TrackerLayerInterface? = null
    private var isMatchingEnabled = false

    override val uploaderDatabase: TrackerUploaderDatabase =
        TrackerUploaderDatabase.trackerUploaderDatabase(currentTrackDatabasePath)

    override val movingSeconds: Long
        get() = recording.summary().movingSeconds.toLong()

    override val segments: ArrayList<ArrayList<TrackerLocation>>
        get() = recording.segments()

    override val summary: TrackerSummary
        get() = recording.summary()

    override val isPaused: Boolean
        get() = recording.isPaused

    /**
     * A paused recording counts as not tracking, although TrackRecording still reports it as
     * tracking.
     */
    override val isTracking: Boolean
        get() = recording.isTracking && !recording.isPaused

    override fun addLocation(locations: TrackerLocation) {
        // A location rejected by the recording, because none runs or it is paused, causes no
        // redraw and no notification.
        if (!recording.add(locations)) return
        showOverlay()
        mapMatchingCallbacks.didUpdateSummary()
    }

    override fun cancelMatchingSave() {
    }

    override fun cancelVectorTileDownload() {
    }

    override fun didEnterBackground() {
    }

    override fun didEnterForeground() {
        showOverlay()
    }

    override fun pauseTracking(): Boolean = recording.pause()

    override fun resetOverlay() {
        overlayHandler?.reset()
    }

    override fun resumeTracking(): Boolean = recording.unpause()

    override fun resumeTrackingOnColdStart(accuracy: TrackerAccuracy, isMatchingEnabled: Boolean): Boolean {
        // With no unfinished recording in the database this falls back to a fresh start. Otherwise
        // the stored recording continues in a new segment and the locations so far are drawn.
        if (!recording.resume()) return startTracking(accuracy, isMatchingEnabled)
        begin(accuracy, isMatchingEnabled)
        showOverlay()
        return true
    }

    override fun runMapMatcherThread() {
    }

    override fun setMapMatching(isMatchingEnabled: Boolean) {
        this.isMatchingEnabled = isMatchingEnabled
    }

    override fun setOverlayHandler(overlayHandler: TrackerLayerInterface?) {
        this.overlayHandler = overlayHandler
        // A new handler is drawn at once with the recording so far; a null handler just stops
        // drawing.
        showOverlay()
    }

    override fun startTracking(accuracy: TrackerAccuracy, isMatchingEnabled: Boolean): Boolean {
        // start drops any unfinished recording and its locations before inserting the new one.
        recording.start()
        begin(accuracy, isMatchingEnabled)
        return true
    }

    override fun stopTracking(save: Boolean) {
        if (save) {
            // These are read before finish because finish deletes the recording row. After that,
            // summary() would use the current time as the start whenever no location exists.
            val segments = recording.segments()
            val summary = recording.summary()
            recording.finish()
            mapMatchingCallbacks.didStopTracking(segments, summary, segments)
        } else {
            recording.discard()
        }
        // The delegate is reset whether the track was saved or discarded.
        locationDelegate.resetConfiguration()
    }

    override fun zoomMapToTrack() {
        overlayHandler?.zoomToTrack()
    }

    private fun begin(accuracy: TrackerAccuracy, isMatchingEnabled: Boolean) {
        this.isMatchingEnabled = isMatchingEnabled
        locationDelegate.configureForTrackingWithAccuracy(accuracy)
        locationDelegate.didStartDeferredTracking()
    }

    private fun showOverlay() {
        val overlay = overlayHandler ?: return
        val segments = recording.segments()
        if (segments.isEmpty()) return
        // Each segment is sent as a list of its coordinates under the RECORDING identifier with id
        // 0. An empty recording leaves the overlay untouched.
        overlay.setSegments(
            segments.mapTo(ArrayList()) { segment -> segment.mapTo(ArrayList()) { it.coordinate } },
            true,
            false,
            TrackIdentifier(TrackIdentifierType.RECORDING, 0L),
            1.0,
        )
    }
}
