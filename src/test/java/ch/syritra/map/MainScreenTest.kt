package ch.syritra.map

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import ch.syritra.R
import ch.syritra.testing.AppTests
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * J1, J7 and the README's run command: the launcher intent starts MapActivity on SyriTraApplication against
 * the backend stand-in; the splash gives way to the main screen
 * with the map, its buttons and the scale. The screen is left as
 * target/main-screen.png and its visible texts as target/main-screen.txt.
 */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    @Test
    fun theLauncherIntentShowsTheMapWithItsButtons() {
        val app = RuntimeEnvironment.getApplication()
        // The manifest's launcher entry must point at MapActivity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MapActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(MapActivity::class.java, launch).setup().get()
        // J7: the splash covers the map on a fresh start and goes after its crossfade
        val splash = activity.findViewById<ViewGroup>(R.id.splashscreen_holder)
        assertTrue(splash.childCount > 0)
        // 20 steps of 250 ms give the splash 5 s of looper time to finish its crossfade and remove
        // itself.
        repeat(20) { ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); Thread.sleep(50) }
        assertEquals(0, splash.childCount)

        for (id in listOf(R.id.map_view, R.id.scale, R.id.map_button_chmob, R.id.map_button_layers,
                R.id.map_button_search, R.id.map_button_location)) {
            // The entry name shows which view failed.
            assertTrue(activity.resources.getResourceEntryName(id), activity.findViewById<View>(id).isShown)
        }

        val root = activity.window.decorView
        // A fixed 1080 x 1920 measure and layout makes the saved picture the same size on every
        // run.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The output paths are relative to the working directory.
        File("target").mkdirs()
        // PNG is lossless, so the quality of 100 has no effect.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File("target/main-screen.txt").writeText(visibleTexts(root).joinToString("\n"))
    }

    private fun visibleTexts(view: View): List<String> = when {
        // A hidden view hides everything it holds. A group adds its own content description before
        // its children's texts, and blank texts are left out.
        !view.isShown -> emptyList()
        view is ViewGroup -> listOfNotNull(view.contentDescription?.toString()) +
            (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        else -> listOfNotNull(view.contentDescription?.toString())
    }
}
