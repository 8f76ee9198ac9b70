/*
 * Runs TrackingLocationService without any screen: the test creates the service, starts it in the
 * foreground, binds through its LocalBinder and hands it a TrackingController, then feeds fixes
 * through the shadow location manager while it pauses, resumes and stops. After each state change
 * it checks the state LiveData and the title and action of the recording notification. It then
 * checks what the tracker database keeps for upload: the name, the filter id, the raw locations of
 * each segment and the distance.
 */
package ch.ubique.geo.tracking

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import app.tracker.TrackerDatabaseHolder
import app.tracker.TrackingController
import app.tracking2.LocationState
import app.tracking2.TrackerServiceConfig
import ch.syritra.R
import ch.syritra.testing.AppTests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J36/J37: the tracking service gets GPS fixes from the location manager and records them through the controller: pause, resume, stop, kept under its name for upload. */
@RunWith(RobolectricTestRunner::class)
class TrackingLocationServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Accuracy defaults to 5 m, and a test passes a larger value to get a fix that the controller
     * rejects.
     */
    private fun fix(seconds: Long, latitude: Double, accuracy: Float = 5f) {
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = 7.45
            altitude = 540.0
            time = 1_700_000_000_000 + seconds * 1000
            elapsedRealtimeNanos = seconds * 1_000_000_000 // the location manager spaces deliveries by this clock
            this.accuracy = accuracy
            speed = 1.2f
        })
        // The main looper runs so that the location callback and the controller's handling finish
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theServiceRecordsTheFixesOfItsLocationSourceUntilStopped() {
        // Tracking state is reset first, so that the track id and stored rows belong to this test
        // only.
        AppTests.freshTracking(context)
        // The fixes are simulated on GPS, which must be enabled to deliver them.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val service = Robolectric.buildService(TrackingLocationService::class.java).create().get()
        service.onStartCommand(Intent("ch.ubique.geo.tracking.ACTION_START_FOREGROUND_SERVICE"), 0, 1)
        val binder = service.onBind(Intent()) as BaseTrackingService.LocalBinder
        val controller = TrackingController(context)
        binder.startTracking(controller, TrackerServiceConfig(Intent(), 1000, 5f, 60_000, 0f), false)
        // The looper runs so that startTracking has posted its state before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LocationState.RUNNING, binder.getTrackingStateLiveData().value)
        // the recording notification offers the action that fits the state
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // This reads the notification the service posts under this id, as its title paired with
        // the titles of its actions.
        fun shown() = notifications.getNotification(2485).let { n -> shadowOf(n).contentTitle.toString() to n.actions.orEmpty().map { it.title.toString() } }
        assertEquals(context.getString(R.string.notification_tracking_start_title) to listOf(context.getString(R.string.pause)), shown())

        fix(0, 46.950)
        fix(60, 46.951)
        fix(90, 47.5, accuracy = 80f) // too inaccurate: the controller drops it
        binder.pause()
        fix(100, 46.9515) // paused: the tracker keeps none
        assertEquals(context.getString(R.string.my_tour_record_tour_recording_paused) to listOf(context.getString(R.string.resume)), shown())
        binder.resume()
        fix(120, 46.952)
        fix(180, 46.953)

        // Name and filter id go to the controller before stopping, so the stored upload record
        // carries them.
        controller.configureTrack("Gurten", 4L)
        binder.stopTracking(null)
        // The looper runs so that the stop is handled before the state and the database are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LocationState.IDLE, binder.getTrackingStateLiveData().value)

        val uploads = TrackerDatabaseHolder.getInstance(context).database
        val trackId = controller.trackIdLive.value!!
        val stored = uploads.getPendingForUploadTrack(trackId)
        assertEquals("Gurten", stored.trackName)
        assertEquals(4L, stored.filterId)
        // Two segments of two fixes each: the fixes at 0 and 60 s before the pause, and at 120 and
        // 180 s after it; the fixes at 90 and 100 s are not stored.
        assertEquals(listOf(2, 2), uploads.getRawLocations(trackId).map { it.size })
        // The two segments of about 111 m each give about 222 m; the dropped fix at 47.5 would
        // have added tens of kilometres.
        assertTrue(stored.distanceMeters > 50.0 && stored.distanceMeters < 400.0)
    }
}
