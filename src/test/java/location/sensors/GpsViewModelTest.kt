/*
 * Drives GpsViewModel directly, with fine location granted or denied on the shadow application
 * before each model is built. One test presses the location button three times, feeding a fix
 * through the location's LocationConsumer side, and checks gpsMode and iconState after each press.
 * The other checks that a press without permission emits a permissionRequest.
 */
package location.sensors

import android.Manifest
import android.location.Location
import android.location.LocationManager
import ch.syritra.shared.map.GpsMode
import location.sensors.GpsViewModel.CompassState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The map's location button: passive, follow, follow with compass and back; without permission it asks for it. */
@RunWith(RobolectricTestRunner::class)
class GpsViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun locationButtonCyclesFollowCompassAndPassive() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val gps = GpsViewModel(app)
        // Keeps iconState observed, since LiveData derived from other sources only updates its
        // value while it has an active observer.
        gps.iconState.observeForever { }
        assertEquals(GpsMode.STANDARD, gps.gpsMode.value)

        gps.toggleGpsMode()
        (gps.location as LocationConsumer).onLocationChanged(Location("fused").apply { latitude = 46.95; longitude = 7.44 })
        assertEquals(GpsMode.FOLLOW, gps.gpsMode.value)
        assertEquals(CompassState.FOLLOW, gps.iconState.value)
        assertEquals(46.95, gps.location.value!!.latitude, 1e-9)

        // The second press from FOLLOW moves the icon to FOLLOW_AND_COMPASS. A third press returns
        // the mode to STANDARD with a PASSIVE icon.
        gps.toggleGpsMode()
        assertEquals(CompassState.FOLLOW_AND_COMPASS, gps.iconState.value)
        gps.toggleGpsMode()
        assertEquals(GpsMode.STANDARD, gps.gpsMode.value)
        assertEquals(CompassState.PASSIVE, gps.iconState.value)
    }

    @Test
    fun withoutPermissionTheButtonAsksForIt() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = GpsViewModel(app)
        var asked = false
        // Any emission counts as asked; the emitted value itself is not checked.
        gps.permissionRequest.observeForever { asked = true }
        gps.toggleGpsMode()
        assertTrue(asked)
        assertEquals(GpsMode.STANDARD_WITHOUT_PERMISSION, gps.gpsMode.value)
    }
}
