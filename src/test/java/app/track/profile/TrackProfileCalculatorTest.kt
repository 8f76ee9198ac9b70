/*
 * Checks the elevation profile that TrackProfileCalculator builds from a recorded track with two
 * segments. fix() builds a location at longitude 7 with the given latitude and altitude; all its
 * other fields are constant.
 */
package app.track.profile

import app.tracker.RecordedTrackerLocations
import ch.syritra.shared.tracker.TrackerLocation
import ch.syritra.shared.tracker.TrackerWgs84Coordinate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackProfileCalculatorTest {
    private fun fix(latitude: Double, altitude: Double) =
        TrackerLocation(0, TrackerWgs84Coordinate(latitude, 7.0), altitude, 0f, 0f, 0f, 5f, 5f, null)

    @Test
    fun profileOfARecordedTrackFollowsItsSegments() {
        // two segments of 111 m each (0.001° north); the gap between them is not counted
        val raw = arrayListOf(arrayListOf(fix(46.0, 500.0), fix(46.001, 520.0)), arrayListOf(fix(46.01, 510.0), fix(46.011, 505.0)))
        val profile = TrackProfileCalculator.calculateProfile(RecordedTrackerLocations(raw, arrayListOf()))

        // 0.001° of latitude is about 111.2 m, so the two segments add up to about 222.4 m; the
        // tolerance is 1.5 m.
        assertEquals(222.4f, profile.totalDistanceInMeters, 1.5f)
        assertEquals(500f, profile.minElevation, 0f)
        assertEquals(520f, profile.maxElevation, 0f)
        // Each point's percentage is its distance along the track divided by the total, rounded to
        // two decimals. Segment one runs from 0 to 0.5. Segment two starts at 0.5, not higher,
        // because the gap between the segments adds no distance, and it ends at 1.
        assertEquals(listOf(0f, 0.5f, 0.5f, 1f), profile.profileCoordinateSegments.flatten().map { it.percentage }.map { Math.round(it * 100) / 100f })
    }
}
