package ch.syritra.shared.tracker

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrackRecordingTest {
    private val path = RuntimeEnvironment.getApplication().getDatabasePath("track_temp.sqlite").apply { parentFile?.mkdirs() }.path

    private fun fix(seconds: Long, latitude: Double, altitude: Double, speed: Float) =
        TrackerLocation(1_700_000_000_000 + seconds * 1000, TrackerWgs84Coordinate(latitude, 7.0), altitude, speed, 0f, 0f, 5f, 5f, null)

    @Test
    fun summaryIsComputedFromTheRecordedSegmentsAndSurvivesUpload() {
        val recording = TrackRecording(path)
        recording.start()
        recording.add(fix(0, 46.0, 500.0, 1f))
        recording.add(fix(100, 46.001, 520.0, 2f)) // 111.2 m north, 20 m up
        recording.pause()
        assertFalse(recording.add(fix(150, 46.5, 0.0, 9f)))
        recording.unpause()
        recording.add(fix(200, 46.002, 510.0, 3f))
        recording.add(fix(300, 46.003, 505.0, 1.5f))
        assertTrue(TrackRecording.isIncomplete(path))

        val summary = recording.summary()
        assertEquals(2, recording.segments().size)
        assertEquals(222.4, summary.distanceMeters, 0.5) // the jump across the pause is not counted
        assertEquals(200.0, summary.movingSeconds, 1e-9)
        assertEquals(300.0, summary.totalSeconds, 1e-9)
        assertEquals(222.4 / 200.0, summary.averageSpeed, 0.01)
        assertEquals(3.0, summary.maximumSpeed, 1e-9)
        assertEquals(20.0, summary.ascentMeters, 1e-9)
        assertEquals(5.0, summary.descentMeters, 1e-9)
        assertEquals(500.0, summary.minElevationMeters, 1e-9)
        assertEquals(520.0, summary.maxElevationMeters, 1e-9)
        assertEquals(505.0, summary.currentElevation, 1e-9)

        recording.finish()
        assertFalse(TrackRecording.isIncomplete(path))
        val uploads = TrackerUploaderDatabase.trackerUploaderDatabase(path)
        val id = uploads.addTrackForUpload(summary.copy(7L, "Morning"))
        assertEquals(listOf(PendingTrack(id, "Morning", 7L)), uploads.getPendingForUploadTracks())
        assertEquals(summary.copy(7L, "Morning"), uploads.getPendingForUploadTrack(id))
        assertEquals(0, recording.segments().size)
        assertEquals(listOf(2, 2), uploads.getRawLocations(id).map { it.size })
    }
}
