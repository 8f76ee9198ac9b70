/*
 * Drives a GPS Tracker on the tracker's temp database path with a no-op location delegate, a tile
 * source that fails on any request, and callbacks that queue the stopped track for upload. The
 * test adds four fixes around a pause, plus one while paused, and checks the running summary. It
 * then stops tracking, so didStopTracking stores the track, and reads the track back through
 * TrackerDatabaseHolder.
 */
package ch.syritra.shared.tracker

import app.tracker.TrackerCoordinateUtils
import app.tracker.TrackerDatabaseHolder
import ch.syritra.shared.tracker.matching.MapMatchingCallbacks
import ch.syritra.shared.tracker.matching.MapMatchingMode
import ch.syritra.shared.tracker.matching.MapMatchingStatus
import ch.syritra.shared.tracker.matching.VectorTileDatasource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Drives the tracker the way app.tracker.TrackingController does (its temp database, fixes in, summary out, the stopped track queued for upload). */
@RunWith(RobolectricTestRunner::class)
class TrackerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Parent folders are created so the database file can be opened there.
     */
    private val path = TrackerCoordinateUtils.tempDatabasePath(context).also { java.io.File(it).parentFile?.mkdirs() }
    private var storedTrackId: Long? = null

    private val delegate = object : TrackerLocationDelegate {
        override fun getCurrentLocation(): TrackerLocation? = null
        override fun didStartDeferredTracking() {}
        override fun resetConfiguration() {}
        override fun configureForTrackingWithAccuracy(accuracy: TrackerAccuracy) {}
        override fun setAccuracy(accuracy: TrackerAccuracy) {}
    }
    private val tiles = object : VectorTileDatasource {
        // Any tile request throws an AssertionError carrying its URL.
        override fun getTile(url: String) = throw AssertionError(url)
    }
    /**
     * lateinit because didStopTracking reads it; it is built inside the test after the holder
     * reset.
     */
    private lateinit var tracker: Tracker
    private val callbacks = object : MapMatchingCallbacks {
        override fun didStart(mode: MapMatchingMode) {}
        override fun didProgressUpdate(progress: Float) {}
        override fun didEnd(status: MapMatchingStatus) {}
        override fun didUpdateSummary() {}
        override fun didStopTracking(
            matchedLocations: ArrayList<ArrayList<TrackerLocation>>,
            summary: TrackerSummary,
            rawLocations: ArrayList<ArrayList<TrackerLocation>>,
        ) {
            // The 7L and "Morning" given here are what the pending-track assertions compare
            // against.
            storedTrackId = tracker.uploaderDatabase.addTrackForUpload(summary.copy(7L, "Morning"))
        }
    }

    /**
     * Time is a fixed base plus whole seconds; longitude stays 7.0, so each 0.001-degree step in
     * latitude is about 111.2 m.
     */
    private fun fix(seconds: Long, latitude: Double, altitude: Double, speed: Float) =
        TrackerLocation(1_700_000_000_000 + seconds * 1000, TrackerWgs84Coordinate(latitude, 7.0), altitude, speed, 0f, 0f, 5f, 5f, null)

    @Test
    fun summaryIsComputedFromTheRecordedLocationsAndTheStoppedTrackIsQueuedForUpload() {
        // the holder is a process-wide singleton: drop the one an earlier test class opened in its own files
        TrackerDatabaseHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        tracker = Tracker.gpsTracker(delegate, path, tiles, callbacks)
        tracker.startTracking(TrackerAccuracy.HIGH, true)
        tracker.addLocation(fix(0, 46.0, 500.0, 1f))
        tracker.addLocation(fix(100, 46.001, 520.0, 2f)) // 111.2 m north, 20 m up
        tracker.pauseTracking()
        tracker.addLocation(fix(150, 46.5, 0.0, 9f)) // ignored while paused
        tracker.resumeTracking()
        tracker.addLocation(fix(200, 46.002, 510.0, 3f))
        tracker.addLocation(fix(300, 46.003, 505.0, 1.5f))
        assertTrue(Tracker.hasIncompleteTrackData(path))

        val summary = tracker.summary
        assertEquals(2, tracker.segments.size)
        // Each segment contributes one 0.001-degree step: 2 × 111.2 = 222.4 m.
        assertEquals(222.4, summary.distanceMeters, 0.5) // the jump across the pause is not counted
        // Moving time is 100 s per segment; total time spans the fix at 0 s to the fix at 300 s.
        assertEquals(200.0, summary.movingSeconds, 1e-9)
        assertEquals(300.0, summary.totalSeconds, 1e-9)
        // The fix with speed 9 came while paused, so 3 is the highest recorded speed.
        assertEquals(3.0, summary.maximumSpeed, 1e-9)
        // Ascent is the climb from 500 to 520 and descent the drop from 510 to 505; the drop from
        // 520 to 510 across the pause counts in neither.
        assertEquals(20.0, summary.ascentMeters, 1e-9)
        assertEquals(5.0, summary.descentMeters, 1e-9)
        assertEquals(520.0, summary.maxElevationMeters, 1e-9)

        tracker.stopTracking(true)
        assertFalse(Tracker.hasIncompleteTrackData(path))
        // the upload side reads the queued track through the app's holder
        val uploads = TrackerDatabaseHolder.getInstance(context).database
        val id = storedTrackId!!
        assertEquals(listOf(PendingTrack(id, "Morning", 7L)), uploads.getPendingForUploadTracks())
        assertEquals(summary.copy(7L, "Morning"), uploads.getPendingForUploadTrack(id))
        // The raw locations keep the two segments of two fixes each.
        assertEquals(listOf(2, 2), uploads.getRawLocations(id).map { it.size })
    }
}
