package ch.syritra.plus.tracking

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.UnitFormatter
import app.login.TourTrackViewModel
import app.map.environment.UserDatabaseHolder
import app.tracker.TrackerDatabaseHolder
import app.tracker.TrackerViewModel
import app.tourdetail.TourDetailFragment
import app.tracking.PlusTrackDetailFragment
import app.tracking2.LocationState
import app.tracking2.TrackingState
import app.tracking2.TrackingStatus
import ch.syritra.R
import ch.syritra.map.MapActivity
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.fragments
import ch.syritra.testing.AppTests.idle
import ch.syritra.testing.AppTests.views
import ch.syritra.testing.AppTests.waitFor
import ch.ubique.geo.tracking.TrackingLocationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import kotlin.math.roundToInt
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import views.BottomRegisterView
import views.ConfirmationDialog

/**
 * J36-J40 from the main screen, logged in: Plus -> Tours -> record, the service fed by the location manager, pause,
 * resume, stop, save with a name, the upload to the stand-in and the track detail; delete; recovery at start.
 * The test plays the system's part: it creates the tracking service that the app starts and binds.
 */
@RunWith(RobolectricTestRunner::class)
class TrackScreensTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    private val context = RuntimeEnvironment.getApplication()
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Before
    fun freshRecorder() {
        AppTests.freshTracking(context)
        AppTests.logIn(context)
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    private val screens = ArrayList<ActivityController<MapActivity>>()

    /** The screens are closed, so that their observers of process-wide state end with the test. */
    @After
    fun closeScreens() = screens.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }

    private fun launch() = AppTests.launch().also { screens.add(it) }.get()

    /** The service as the system creates it for the app's start and bind. */
    private fun service(): TrackingLocationService {
        val service = Robolectric.buildService(TrackingLocationService::class.java).create().get()
        val component = ComponentName(context, TrackingLocationService::class.java)
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent(context, TrackingLocationService::class.java), component, service.onBind(Intent()))
        return service
    }

    /** The start request the app sent reaches the service. */
    private fun deliverStart(service: TrackingLocationService) {
        service.onStartCommand(shadowOf(context).nextStartedService, 0, 1)
    }

    private fun fix(seconds: Long, latitude: Double) {
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            longitude = 7.45
            altitude = 540.0 + seconds / 10
            time = System.currentTimeMillis() - 600_000 + seconds * 1000
            elapsedRealtimeNanos = (seconds + 1) * 1_000_000_000
            accuracy = 5f
            speed = 1.2f
        })
        idle(2)
    }

    private fun click(activity: MapActivity, id: Int) {
        val view = { views(activity.window.decorView).firstOrNull { it.id == id && it.isShown } }
        repeat(40) { if (view() == null) idle(2) }
        (view() ?: throw AssertionError("no ${activity.resources.getResourceEntryName(id)} in " +
            fragments(activity).map { it.javaClass.simpleName })).performClick()
        idle(4)
    }

    /** A control at the end of the track detail's list, scrolled to as the user does. */
    private fun clickTrackControl(activity: MapActivity, id: Int) {
        val list = fragments(activity).filterIsInstance<PlusTrackDetailFragment>().single()
            .requireView().findViewById<RecyclerView>(R.id.track_detail_recycler_view)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        idle(2)
        click(activity, id)
        list.scrollToPosition(0)
        idle(2)
    }

    /** Plus -> Tours -> record -> start: the recording sheet with a running recording. */
    private fun openRecordingSheet(activity: MapActivity): PlusTrackingFragment {
        val register = activity.findViewById<ViewGroup>(R.id.bottom_register_container)
        (0 until register.childCount).map { register.getChildAt(it) }.filterIsInstance<BottomRegisterView>()[1].performClick()
        idle(12)
        click(activity, R.id.plus_parent_option_tours_clickable)
        click(activity, R.id.plus_new_tour_tracking)
        return fragments(activity).filterIsInstance<PlusTrackingFragment>().single()
    }

    private fun startRecording(activity: MapActivity, service: TrackingLocationService) {
        openRecordingSheet(activity).requireView().findViewById<View>(R.id.plus_tracking_play_pause).performClick()
        deliverStart(service)
        idle(4)
    }

    private fun trackerState(activity: MapActivity) = ViewModelProvider(activity)[TrackerViewModel::class.java].state

    /** The text of a view in the track detail's list, scrolled to where its row is laid out. */
    private fun detailText(activity: MapActivity, id: Int): String {
        val detail = fragments(activity).filterIsInstance<PlusTrackDetailFragment>().single().requireView()
        val list = detail.findViewById<RecyclerView>(R.id.track_detail_recycler_view)
        for (position in 0 until list.adapter!!.itemCount) {
            detail.findViewById<TextView>(id)?.let { return it.text.toString() }
            list.scrollToPosition(position)
            idle(1)
        }
        return detail.findViewById<TextView>(id)?.text.toString()
    }

    @Test
    fun aRecordingIsSavedUploadedAndShownWithItsFigures() {
        val service = service()
        val activity = launch()
        startRecording(activity, service)
        fix(0, 46.950)
        fix(60, 46.951)
        waitFor("a running recording") { trackerState(activity) == LocationState.RUNNING }
        click(activity, R.id.plus_tracking_play_pause) // pause
        assertEquals(LocationState.PAUSED, trackerState(activity))
        fix(100, 46.9515)
        click(activity, R.id.plus_tracking_play_pause) // resume
        fix(120, 46.952)
        fix(180, 46.953)
        click(activity, R.id.plus_tracking_stop)
        val save = fragments(activity).filterIsInstance<TrackSaveFragment>().single()
        save.requireView().findViewById<EditText>(R.id.tracking_save_track_name).setText("Gurten")
        click(activity, R.id.tracking_save_track_button)
        idle(8)

        // the saved track opens pending, goes up to the stand-in and the screen switches to the server's id
        val shown = ViewModelProvider(activity)[TourTrackViewModel::class.java]
        waitFor("the upload") { shown.trackPending == false }
        val serverTrack = UserDatabaseHolder.getInstance(context).userDatabase.recordedTrackDetail(shown.trackId!!)!!
        assertEquals("Gurten", serverTrack.name)
        assertTrue(serverTrack.length in 150.0..300.0)
        assertTrue(TrackerDatabaseHolder.getInstance(context).database.getPendingForUploadTracks().isEmpty())
        val pendingDistance = detailText(activity, R.id.distance)
        val pendingDuration = detailText(activity, R.id.track_time_active)

        // reloaded from the server copy, the detail shows the same figures the recording had
        clickTrackControl(activity, R.id.track_control_refresh)
        waitFor("the server's track") { detailText(activity, R.id.distance) == pendingDistance }
        assertEquals(serverTrack.length.roundToInt().toString(), pendingDistance.filter { it.isDigit() })
        assertEquals(pendingDuration, detailText(activity, R.id.track_time_active))
        assertTrue(pendingDuration.startsWith("2"))

        // a point picked on the track on the map is selected on the profile
        val detail = fragments(activity).filterIsInstance<PlusTrackDetailFragment>().single()
        val rows = detail.requireView().findViewById<RecyclerView>(R.id.track_detail_recycler_view)
        rows.scrollToPosition(0)
        idle(2)
        activity.onScrubberProgressChanged(0.5)
        waitFor("the picked point on the profile") { idle(1); rows.findViewById<View>(R.id.track_profile_tooltip)?.visibility == View.VISIBLE }

        // copied into a new tour, which opens in the tour detail (the list keeps the copy's row hidden: its button is pressed as is)
        rows.scrollToPosition(4)
        idle(2)
        detail.requireView().findViewById<View>(R.id.track_control_copy).performClick()
        waitFor("the copy's tour") { fragments(activity).any { it is TourDetailFragment } }
        val copy = UserDatabaseHolder.getInstance(context).userDatabase.myRoutesAndRecordedTracks().single { it.name == "Gurten (Kopie)" }
        assertTrue(!copy.isRecorded && copy.identifier == ViewModelProvider(activity)[TourTrackViewModel::class.java].tourId)
    }

    @Test
    fun theMapMatchingInfoOpensFromTheRecordingSheetAndLeadsBackToTheMap() {
        val activity = launch()
        openRecordingSheet(activity).requireView().findViewById<View>(R.id.tracking_options_map_matching_info_button).performClick()
        val info = Robolectric.buildActivity(MapMatchingInfoActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertTrue(info.findViewById<TextView>(R.id.map_matching_info_text).text.isNotEmpty())
        info.findViewById<View>(R.id.map_matching_info_close_button).performClick()
        assertTrue(info.isFinishing)
        assertEquals(MapActivity::class.java.name, shadowOf(info).nextStartedActivity.component!!.className)
    }

    @Test
    fun deletingATrackRemovesItFromServerAndPhone() {
        val service = service()
        val activity = launch()
        startRecording(activity, service)
        fix(0, 46.950)
        fix(3570, 46.951)
        click(activity, R.id.plus_tracking_stop)
        click(activity, R.id.tracking_save_track_button)
        val shown = ViewModelProvider(activity)[TourTrackViewModel::class.java]
        waitFor("the upload") { shown.trackPending == false }
        // just short of an hour, the active time shows as an hour
        assertEquals(UnitFormatter.formatDurationText(context, 3600, showSeconds = false).replace(" ", ""), detailText(activity, R.id.track_time_active))
        clickTrackControl(activity, R.id.track_control_refresh)
        idle(8)
        val id = shown.trackId!!

        clickTrackControl(activity, R.id.track_control_delete)
        val confirm = fragments(activity).filterIsInstance<ConfirmationDialog>().single()
        views(confirm.requireView()).filterIsInstance<TextView>().first {
            it.text.toString() == context.getString(R.string.track_detail_delete_dialog_button) }.performClick()
        waitFor("the delete") { runCatching { UserDatabaseHolder.getInstance(context).userDatabase.recordedTrackDetail(id) }.isFailure }
        idle(12)
        assertTrue(fragments(activity).none { it is PlusTrackDetailFragment })
    }

    @Test
    fun anUnfinishedRecordingIsOfferedAgainAtStart() {
        val first = service()
        val controller = AppTests.launch().also { screens.add(it) }
        startRecording(controller.get(), first)
        fix(0, 46.950)
        fix(60, 46.951)
        // the process ends without a stop: its recording is left on disk
        controller.pause().stop().destroy()
        TrackingStatus.setTrackingState(TrackingState.NOT_RUNNING)
        val second = service()
        val restarted = Robolectric.buildActivity(MapActivity::class.java,
            context.packageManager.getLaunchIntentForPackage(context.packageName)).create().also { screens.add(it) }
        deliverStart(second)
        restarted.start().postCreate(null).resume().visible()
        idle(20)
        val activity = restarted.get()
        assertTrue(fragments(activity).any { it is PlusTrackingFragment })
        assertTrue(trackerState(activity) != LocationState.IDLE)
        // the recording goes on from the first part: the next fix opens a new segment beside the 110 m of before
        fix(120, 46.952)
        assertTrue(ViewModelProvider(activity)[TrackerViewModel::class.java].trackSummary.distanceMeters > 50.0)
    }
}
