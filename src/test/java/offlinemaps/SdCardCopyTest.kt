/*
 * Checks that the SD-card copy moves a finished download's files from the internal files folder to
 * a card folder and back, with the same relative file set on each side and the old folder gone. A
 * ContextWrapper reports a card folder, marked removable through ShadowEnvironment, as a second
 * external files dir. The repository and the copy view model work through that wrapper, while
 * StorageChecker is read through both the app and the wrapper. The local move() runs the dialog's
 * sequence once and returns the data folder that results, so two calls make a round trip.
 */
package offlinemaps

import android.content.Context
import android.content.ContextWrapper
import ch.syritra.plus.offlinemaps.sdcard.CopyState
import ch.syritra.plus.offlinemaps.sdcard.SdCardCopyViewModel
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.waitFor
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import java.io.File
import kotlinx.coroutines.runBlocking
import offlinemaps.data.HttpCachedDataLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowLooper
import storage.StorageChecker

/** J29: the SD-card copy moves the downloaded offline data to the removable storage and back, and the data's folder follows. */
@RunWith(RobolectricTestRunner::class)
class SdCardCopyTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    private val app: Context = RuntimeEnvironment.getApplication()
    // Robolectric's context lists one external files dir; a device with a card lists the card's as its second
    private val sdCard = ShadowEnvironment.addExternalDir("sdcard")
    /**
     * Only getExternalFilesDirs is overridden; every other call goes to app.
     */
    private val context = object : ContextWrapper(app) {
        // The first entry is the internal folder and the second is the card, the order in which a
        // device with a card lists them.
        override fun getExternalFilesDirs(type: String?): Array<File> = arrayOf(app.getExternalFilesDir(type)!!, sdCard)
    }

    /**
     * Relative paths of all files, so that two folders compare by their layout, not by absolute
     * path; file contents are not compared.
     */
    private fun files(dir: File) = dir.walk().filter { it.isFile }.map { it.relativeTo(dir).path }.toSet()

    @Test
    fun theOfflineDataMovesToTheSdCardAndBack() = runBlocking<Unit> {
        // Starts from internal storage whatever flag an earlier run left behind.
        StorageChecker.create(app).isSdCard = false
        ShadowEnvironment.setExternalStorageRemovable(sdCard, true)
        listOf(app.getExternalFilesDir(null)!!, sdCard).forEach(AppTests::mountStorage)
        val repository = AppTests.offlineRepository(context)
        repository.initializeOfflineManager(context)
        val lv03 = CoordinateSystemIdentifiers.EPSG21781()
        repository.downloadRectangleForId("sd-1", RectCoord(Coord(lv03, 600_000.0, 200_150.0, 0.0), Coord(lv03, 600_150.0, 200_000.0, 0.0)), hashSetOf(), null)
        // singleOrNull gives null for zero sets or for several, so the wait ends only with exactly
        // one finished set.
        waitFor("the download") { runBlocking { repository.getOfflineData()!!.singleOrNull()?.progressSet?.progress == 1.0 } }
        val internal = File(repository.getOfflineDataDirectory(context))
        // Taken before any copy, as the reference for both directions.
        val downloaded = files(internal)
        assertTrue(downloaded.isNotEmpty())

        // as OfflineMapsFragment's SD-card dialog: start, copy, and on Done switch the storage and reopen the data
        val viewModel = SdCardCopyViewModel(repository, HttpCachedDataLoader(context))
        suspend fun move(): File {
            viewModel.prepareOfflineData(context)
            // Asserted on each move, so the copy must be needed both ways.
            assertTrue(viewModel.copyProcessNeeded(context))
            viewModel.startCopying()
            waitFor("the copy") { viewModel.getState().value == CopyState.Done }
            // Flips the storage flag only after Done, then prepares again on the new storage,
            // resets the view model and runs the main looper's pending work.
            StorageChecker.create(context).isSdCard = !StorageChecker.create(context).isSdCard
            viewModel.prepareOfflineData(context)
            viewModel.reset()
            ShadowLooper.idleMainLooper()
            return File(repository.getOfflineDataDirectory(context))
        }

        val onCard = move()
        // The data lands in offline_data under the card folder.
        assertEquals(File(sdCard, "offline_data"), onCard)
        assertEquals(downloaded, files(onCard))
        assertFalse(internal.exists())
        assertEquals(internal, move())
        assertEquals(downloaded, files(internal))
        assertFalse(onCard.exists())
        // After two flips the flag, read through the app context, is false again.
        assertFalse(StorageChecker.create(app).isSdCard)

        // In OfflineDataRepositoryTest this same call with a set's id leaves no offline sets.
        repository.refreshOfflineSets(setOf("sd-1"))
    }
}
