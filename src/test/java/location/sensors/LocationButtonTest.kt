package location.sensors

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import ch.syritra.R
import ch.syritra.testing.AppTests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J11 from the main screen: with the permission granted, the location button follows the device's fix (the map moves
 * there), and a second tap turns the map with the compass, which keeps the screen on.
 */
@RunWith(RobolectricTestRunner::class)
class LocationButtonTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    @Test
    fun theLocationButtonFollowsTheFixAndThenTheCompass() {
        val app = RuntimeEnvironment.getApplication()
        // Permission and provider are set before the launch, so the first tap follows instead of
        // asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = AppTests.launch().get()
        val button = activity.findViewById<View>(R.id.map_button_location)
        // The first tap starts following; the second tap below adds the compass.
        button.performClick()
        AppTests.idle()

        // the fused location source hands its fix (Luzern) to the view model's location, as its callback does
        val gps = ViewModelProvider(activity)[GpsViewModel::class.java]
        (gps.location as LocationConsumer).onLocationChanged(Location("fused").apply { latitude = 47.0502; longitude = 8.3093 })
        // Gives the camera virtual time to reach the fix.
        AppTests.idle()
        val center = activity.getMapCenter()
        // Within 2000 of the expected centre on each axis.
        assertEquals(666000.0, center.x.toDouble(), 2000.0)
        assertEquals(211000.0, center.y.toDouble(), 2000.0)

        button.performClick()
        AppTests.idle()
        // The compass mode sets the keep-screen-on bit in the window flags.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }
}
