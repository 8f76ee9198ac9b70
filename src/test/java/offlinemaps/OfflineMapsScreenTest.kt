package offlinemaps

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.hilt.PlusOfflineSelectionFragment
import app.bottomsheet.UnitFormatter
import app.login.ParentTabsFragment
import app.offlinemaps.ui.OfflineMapsFragment
import ch.syritra.R
import ch.syritra.map.MapActivity
import ch.syritra.map.MapPosition
import ch.syritra.plus.offlinemaps.service.OfflineDownloadService
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.fragments
import ch.syritra.testing.AppTests.idle
import ch.syritra.testing.AppTests.waitFor
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import kotlinx.coroutines.runBlocking
import offlinemaps.data.DownloadStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import views.BottomRegisterView

/** J27/J28 from the screen, logged in: Plus, the Maps tab, a new area on the map downloaded by the service, listed with its size and deleted. */
@RunWith(RobolectricTestRunner::class)
class OfflineMapsScreenTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = AppTests.startBackend()
    }

    private val context: Application = RuntimeEnvironment.getApplication()

    private fun openMapsTab(activity: MapActivity): View {
        val register = activity.findViewById<ViewGroup>(R.id.bottom_register_container)
        (0 until register.childCount).map { register.getChildAt(it) }.filterIsInstance<BottomRegisterView>()[1].performClick()
        idle(12)
        fragments(activity).last { it is ParentTabsFragment }.requireView()
            .findViewById<View>(R.id.plus_parent_option_maps_clickable).performClick()
        idle()
        return fragments(activity).last { it is OfflineMapsFragment }.requireView()
    }

    /** The estimate and the download wait on delays and debounces: virtual time goes on while the stand-in answers. */
    private fun waitLong(what: String, check: () -> Boolean) {
        repeat(3) { if (runCatching { waitFor(what) { idle(1); check() } }.isSuccess) return }
        waitFor(what) { idle(1); check() }
    }

    @Test
    fun aNewAreaIsDownloadedByTheServiceListedWithItsSizeAndDeleted() {
        AppTests.logIn(context)
        // the device's storage is mounted and has room (Robolectric's StatFs reports none unless told)
        val storage = context.getExternalFilesDir(null)!!
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(storage, 1_000_000, 500_000, 500_000)
        val controller = AppTests.launch()
        val activity = controller.get()
        // a small view near Bern at the closest zoom, as a link with a map position opens it
        val bern = Coord(CoordinateSystemIdentifiers.EPSG2056(), 2_600_000.0, 1_200_000.0, 0.0)
        controller.newIntent(Intent().putExtra("EXTRA_MAP_POSITION", MapPosition(bern, 4000.0)))
        val overview = openMapsTab(activity)

        overview.findViewById<View>(R.id.offline_map_download).performClick()
        idle()
        assertTrue(fragments(activity).any { it is PlusOfflineSelectionFragment })
        val save = activity.findViewById<TextView>(R.id.offline_map_selection_save_button)
        // the area's estimate asks the stand-in for its resources after the selection's debounce
        waitLong("download button") { save.isEnabled && save.isShown }
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        save.performClick()
        idle()

        val service = Robolectric.buildService(OfflineDownloadService::class.java, shadowOf(context).nextStartedService)
            .create().startCommand(0, 1)
        val repository = activity.offlineManager
        waitLong("download done") {
            runBlocking { repository.getUsedDiskSpace() }!! > 0 &&
                repository.downloadStatesFlow.value.values.none { it is DownloadStatus.Downloading || it is DownloadStatus.Preparing }
        }
        // the selection and the hub closed, Plus opens the Maps tab again: the area is listed with its size
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        val again = openMapsTab(activity)
        val used = again.findViewById<TextView>(R.id.offline_map_used_space)
        val delete = again.findViewById<View>(R.id.my_offline_cards_delete)
        val size = runBlocking { repository.getUsedDiskSpace() }!!
        val shown = context.getString(R.string.offline_map_disk_space_usage).replace("{SPACE}", UnitFormatter.formatStorage(context, size))
        waitLong("area listed with its size") { used.text.toString() == shown && delete.visibility == View.VISIBLE }

        delete.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deletion_before_start_ok).performClick()
        waitLong("area deleted") { delete.visibility != View.VISIBLE }
        assertEquals(0L, runBlocking { repository.getUsedDiskSpace() })
        service.destroy()
    }
}
