/*
 * Opens the two legend activities directly with their createIntent and checks what they show. The
 * first test finds the filled button row by its item view type, clicks it, polls up to 60 times
 * for the PDF viewer intent, compares the saved file byte for byte with the backend's file for the
 * app's language, and checks that back leads to the map. The second test collects all texts of the
 * SlowUp legend list and looks for one key. idle() and texts() are helpers that both tests use.
 */
package ch.syritra.legend

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.syritra.R
import ch.syritra.map.MapActivity
import ch.syritra.testing.AppTests
import java.io.File
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * J4 the map legend, opened as the drawer opens it: its conventional-signs button fetches the PDF from the
 * backend stand-in and hands it to a PDF viewer; back returns to the map. J5 the SlowUp legend lists its symbols.
 */
@RunWith(RobolectricTestRunner::class)
class LegendTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    /**
     * Advances the main looper by 250 ms of virtual time, then sleeps 50 ms of real time so
     * background work can post its result. At most 60 polls give about 3 s of real waiting.
     */
    private fun idle() { ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS); Thread.sleep(50) }

    /**
     * Collects texts depth first. TextView is tested before ViewGroup, so a Button's label counts;
     * views of other kinds add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theConventionalSignsButtonOpensThePdfFromTheBackendAndBackReturnsToTheMap() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MainLegendActivity::class.java, MainLegendActivity.createIntent(app)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.legend_recycler_view)
        val adapter = list.adapter!!
        // The adapter's view type here is the row's layout id, so the filled button row is found
        // by its layout; first throws if the list has no such row.
        val position = (0 until adapter.itemCount).first { adapter.getItemViewType(it) == R.layout.list_legend_button_filled }
        // Scrolling and then idling lays the row out, so findViewHolderForAdapterPosition returns
        // its holder instead of null.
        list.scrollToPosition(position)
        idle()
        val button = list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<Button>(R.id.list_legend_button)
        assertEquals(activity.getString(R.string.map_legend_label_conventional_signs_button), button.text.toString())

        button.performClick()
        var started: Intent? = null
        // Once an intent has arrived, the remaining repeats do nothing.
        repeat(60) { if (started == null) { idle(); started = shadowOf(activity).nextStartedActivity } }
        assertNotNull(started)
        assertEquals(Intent.ACTION_VIEW, started!!.action)
        assertEquals("application/pdf", started!!.type)
        val lang = activity.getString(R.string.language_parameter)
        // The file name is the localized label plus ".pdf", so it changes with the app's language.
        val pdf = File(activity.cacheDir, activity.getString(R.string.map_legend_label_conventional_signs) + ".pdf")
        // language_parameter picks the backend's file for this language; comparing bytes shows the
        // saved file is exactly the served one.
        assertArrayEquals(File("stubs/server/data/files/legend/signs_$lang.pdf").readBytes(), pdf.readBytes())
        // The loading view must be gone once the download has finished.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.loading_view).visibility)

        // Back must start MapActivity and finish this activity, not only close it.
        activity.onBackPressed()
        assertEquals(MapActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theSlowUpLegendListsItsSymbols() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(SlowUpLegendActivity::class.java, SlowUpLegendActivity.createIntent(app)).setup().get()
        idle()
        // The texts are read after a single idle(), so only rows laid out by then are seen.
        val shown = texts(activity.findViewById(R.id.legend_recycler_view))
        assertTrue(shown.toString(), activity.getString(R.string.sma_slow_up_legend_key_line_direction) in shown)
    }
}
