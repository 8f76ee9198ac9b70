/*
 * Checks what the start does with an offline_tiles folder in the preferred files directory. Each
 * test writes one tile file before launching, because the prompt, OfflineMapsMigrationFragment,
 * depends on that folder. Its positive button moves the files into a folder with the _migrated
 * suffix. Its negative button deletes the old folder, after which the next launch shows no prompt.
 */
package ch.syritra.plus.offlinemaps.migration

import android.content.Context
import android.view.View
import ch.syritra.R
import ch.syritra.map.MapPreferences
import ch.syritra.testing.AppTests
import ch.syritra.testing.AppTests.waitFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.AppDirectories

/** J30: an old offline folder makes the start offer the migration, which moves its files. */
@RunWith(RobolectricTestRunner::class)
class OfflineMapsMigrationTest {
    companion object {
        @BeforeClass @JvmStatic
        fun start() = AppTests.startBackend()
    }

    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun theStartOffersTheMigrationOfAnOldOfflineFolder() {
        val old = File(AppDirectories.getPreferredFilesDir(context), "offline_tiles")
        File(old, "10/533/358.png").apply { parentFile!!.mkdirs() }.writeText("tile")
        AppTests.mountStorage(context.getExternalFilesDir(null)!!)
        val activity = AppTests.launch().get()
        val dialog = activity.supportFragmentManager.findFragmentByTag(OfflineMapsMigrationFragment::class.java.canonicalName)!!
        dialog.requireView().findViewById<View>(R.id.info_dialog_fragment_button_positive).performClick()
        // The target keeps the file's relative path under the old folder's path plus _migrated.
        // waitFor polls until the copy exists and the source is gone, because the move does not
        // finish within the click.
        val migrated = File(old.path + "_migrated", "10/533/358.png")
        waitFor("migration done") { migrated.exists() && !old.exists() }
        assertEquals("tile", migrated.readText())
    }

    @Test
    fun deleteOldMapsRemovesTheOldFolderAndTheNextStartOffersNoMigration() {
        val old = File(AppDirectories.getPreferredFilesDir(context), "offline_tiles")
        File(old, "10/533/358.png").apply { parentFile!!.mkdirs() }.writeText("tile")
        val tag = OfflineMapsMigrationFragment::class.java.canonicalName
        // the What's-new sheet of this version was seen, so the version check asks for the prompt as well
        MapPreferences[context].updateInfoVersionShown = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        val activity = AppTests.launch().get()
        val prompts = activity.supportFragmentManager.fragments.filterIsInstance<OfflineMapsMigrationFragment>()
        // Exactly one prompt must be added, even though the version check also asks for it.
        assertEquals(1, prompts.size)
        prompts[0].requireView().findViewById<View>(R.id.info_dialog_fragment_button_negative).performClick()
        waitFor("old folder deleted") { !old.exists() }
        // Waits for both the folder's deletion and the prompt's removal before a fresh launch,
        // which must then find no fragment under the tag.
        waitFor("no prompt left") { activity.supportFragmentManager.fragments.none { it is OfflineMapsMigrationFragment } }
        assertNull(AppTests.launch().get().supportFragmentManager.findFragmentByTag(tag))
    }
}
