package offlinemaps

import android.Manifest
import android.app.Application
import android.content.Intent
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
import ch.syritra.testing.AppTests.waitLong
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import ch.syritra.standin.StandInServer
import com.google.gson.JsonParser
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import io.ralmetra.offlinemap.offline.DataUpToDateInfo
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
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
import storage.StorageChecker
import views.BottomRegisterView
import views.ErrorDialogFragment

/**
 * J27/J28 from the screen, logged in: Plus, the Maps tab, a new area on the map downloaded by the service, listed with its size
 * and deleted by "delete all"; a saved area updated by "update all" once the stand-in's layers changed; the SD-card dialog
 * opens on its start panel.
 */
@RunWith(RobolectricTestRunner::class)
class OfflineMapsScreenTest {
    /**
     * Created once for the class, so the change the update test writes to layers.json stays for
     * any test that runs after it in the same run. stubs/server/data itself is only read.
     */
    companion object {
        /** The stand-in serves a copy of its data, whose layers the update test changes. */
        private val data = Files.createTempDirectory("standin").toFile().also { File("stubs/server/data").copyRecursively(it, overwrite = true) }

        @BeforeClass @JvmStatic
        fun start() {
            StandInServer.start(StandInServer.DEFAULT_PORT, data)
            AppTests.startBackend()
        }
    }

    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * Takes the next intent the app asked to start, and removes it from the queue, so call this
     * after the click that starts the download. The service is then created and run once, as
     * Android would do with that intent.
     */
    private fun startedService() =
        Robolectric.buildService(OfflineDownloadService::class.java, shadowOf(context).nextStartedService).create().startCommand(0, 1)

    /**
     * Clicks the second BottomRegisterView in the register, which throws if there are fewer than
     * two. Returns the view of the newest OfflineMapsFragment, so a tab that is opened again gives
     * the fresh view, not an earlier one.
     */
    private fun openMapsTab(activity: MapActivity): View {
        val register = activity.findViewById<ViewGroup>(R.id.bottom_register_container)
        (0 until register.childCount).map { register.getChildAt(it) }.filterIsInstance<BottomRegisterView>()[1].performClick()
        idle(12)
        fragments(activity).last { it is ParentTabsFragment }.requireView()
            .findViewById<View>(R.id.plus_parent_option_maps_clickable).performClick()
        idle()
        return fragments(activity).last { it is OfflineMapsFragment }.requireView()
    }

    @Test
    fun aNewAreaIsDownloadedByTheServiceListedWithItsSizeAndDeleted() {
        AppTests.logIn(context)
        AppTests.mountStorage(context.getExternalFilesDir(null)!!)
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

        val service = startedService()
        val repository = activity.offlineManager
        // singleOrNull gives null unless there is exactly one set, so this waits until there is
        // one set and its progress is exactly 1.0.
        waitLong("download done") { runBlocking { repository.getOfflineData() }?.singleOrNull()?.progressSet?.progress == 1.0 }
        // the service followed the progress to its end
        waitLong("service done") { shadowOf(service.get()).isStoppedBySelf }
        // the selection and the hub closed, Plus opens the Maps tab again: the area is listed with its size
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        val again = openMapsTab(activity)
        val used = again.findViewById<TextView>(R.id.offline_map_used_space)
        val delete = again.findViewById<View>(R.id.my_offline_cards_delete)
        // The expected label is built from the repository's own byte count, formatted as the
        // screen formats it into the {SPACE} placeholder.
        val size = runBlocking { repository.getUsedDiskSpace() }!!
        val shown = context.getString(R.string.offline_map_disk_space_usage).replace("{SPACE}", UnitFormatter.formatStorage(context, size))
        waitLong("area listed with its size") { used.text.toString() == shown && delete.visibility == View.VISIBLE }

        delete.performClick()
        // The delete button only asks; the OK on the confirmation dialog starts the deletion.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.deletion_before_start_ok).performClick()
        waitLong("area deleted") { delete.visibility != View.VISIBLE }
        assertEquals(0L, runBlocking { repository.getUsedDiskSpace() })
        // Reached only if every check passed; a failed wait leaves the service undestroyed.
        service.destroy()
    }

    @Test
    fun closingANewAreasSelectionLeavesTheHubAndTheMapButtonsShownAndNoErrorDialog() {
        AppTests.logIn(context)
        AppTests.mountStorage(context.getExternalFilesDir(null)!!)
        val activity = AppTests.launch().get()
        openMapsTab(activity).findViewById<View>(R.id.offline_map_download).performClick()
        idle()
        val save = activity.findViewById<TextView>(R.id.offline_map_selection_save_button)
        waitLong("the area's size") { save.isEnabled && save.isShown }
        // Several sheets can keep a close icon in the container, so the last shown one is clicked.
        AppTests.views(activity.findViewById(R.id.bottom_sheet_container)).last { it.id == R.id.bottom_sheet_close_icon && it.isShown }.performClick()
        idle()
        assertTrue(fragments(activity).none { it is PlusOfflineSelectionFragment })
        val hub = fragments(activity).last { it is ParentTabsFragment }.requireView()
        assertTrue(hub.isShown && activity.findViewById<View>(R.id.map_button_layers).isShown)
        // nothing was asked to download: no "Download failed" after the size job's debounce
        assertTrue(fragments(activity).none { it is ErrorDialogFragment })
    }

    @Test
    fun afterTheStandInsLayersChangeUpdateAllDownloadsTheAreaAgain() {
        AppTests.logIn(context)
        AppTests.mountStorage(context.getExternalFilesDir(null)!!)
        val activity = AppTests.launch().get()
        val repository = activity.offlineManager
        val id = CustomRectId(1_700_000_000_000).toIdentifier()
        val lv03 = CoordinateSystemIdentifiers.EPSG21781()
        // A 150 m square, given as its north-west then its south-east corner (y 200 150 above 200
        // 000).
        val rect = RectCoord(Coord(lv03, 600_000.0, 200_150.0, 0.0), Coord(lv03, 600_150.0, 200_000.0, 0.0))
        runBlocking { repository.downloadRectangleForId(id, rect, hashSetOf(), null) }
        // single() fails unless there is exactly one set.
        fun downloaded() = runBlocking { repository.getOfflineData()!!.single() }.progressSet!!.progress == 1.0
        waitLong("area downloaded") { downloaded() }

        // the stand-in's base map is updated across Switzerland after the download
        val layers = File(data, "layers.json")
        val json = JsonParser.parseString(layers.readText()).asJsonArray
        // Sets lastUpdate, in epoch milliseconds, on the first update entry of the "base" layer.
        // Using the current time makes it later than the download that just finished.
        json.map { it.asJsonObject }.first { it["id"].asString == "base" }["updates"].asJsonArray[0].asJsonObject
            .addProperty("lastUpdate", System.currentTimeMillis())
        layers.writeText(json.toString())
        val update = openMapsTab(activity).findViewById<View>(R.id.my_offline_cards_update)
        waitLong("update offered") { update.visibility == View.VISIBLE }

        // the service downloads the area again: its data is then newer than the layer's update
        update.performClick()
        // The update click is what starts the service, so the service is built after it.
        val service = startedService()
        waitLong("area updated") {
            // Both must hold: the set reports up to date and its new download has fully completed.
            runBlocking { repository.getOfflineData()!!.single() }.upToDateInfo == DataUpToDateInfo.UP_TO_DATE && downloaded()
        }
        service.destroy()
    }

    @Test
    fun theSdCardDialogOpensOnItsStartPanelAlone() {
        AppTests.logIn(context)
        // data kept on the card: the storage label offers the move back
        StorageChecker.create(context).isSdCard = true
        openMapsTab(AppTests.launch().get()).findViewById<View>(R.id.offline_map_sd_card).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        val panels = listOf(R.id.beforeStartLayout, R.id.copyLayout, R.id.errorLayout, R.id.finishedLayout)
        // Compares the list of shown panels, so any second visible panel fails the check, not only
        // a missing start panel.
        assertEquals(listOf(R.id.beforeStartLayout), panels.filter { dialog.findViewById<View>(it).isShown })
    }
}
