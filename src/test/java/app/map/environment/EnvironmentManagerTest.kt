package app.map.environment

import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.map.SwissCoordinate
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EnvironmentManagerTest {

    @Test
    fun urlsAreBuiltFromTheEnvironmentConfigAsset() {
        val manager = EnvironmentCache.getEnvironmentManager(RuntimeEnvironment.getApplication())
        assertEquals("http://127.0.0.1:8765/v1/recordedTrack/55", manager.recordedTrackUrl(55))
        // The mobility type becomes a numeric activityType: VELOLAND gives 2.
        assertEquals("http://127.0.0.1:8765/v1/goodtoknow/12?activityType=2&segmentNumber=3", manager.cyraRoUrl(12, 3, MobilityType.VELOLAND))
        // The language code is lowercased in the file name, so "FR" gives signs_fr.pdf.
        assertEquals("http://127.0.0.1:8765/files/legend/signs_fr.pdf", manager.legendConventionalSignsUrl("FR"))
        // The web token is URL-encoded ("a+b" becomes "a%2Bb"), the float coordinates appear as
        // whole numbers (E=2600000, N=1200000), and WANDERLAND appears as the lowercase activity
        // name "wanderland".
        assertEquals(
            "http://127.0.0.1:8765/web/tour/8/edit?webToken=a%2Bb&lang=en&client=android&activity=wanderland&E=2600000&N=1200000&zoom=9",
            manager.webEditTourUrl("a+b", 8, SwissCoordinate(2_600_000f, 1_200_000f, null), 9, MobilityType.WANDERLAND),
        )
    }
}
