/*
 * Calls MapActivity's selection callbacks directly with areas whose detail URLs point at the local
 * backend, then reads the texts shown in the bottom sheet to check which detail fragment opened
 * and what it displays. Each step asserts that exactly one fragment of the expected type is
 * present. The park test also waits for the gallery image to get a click listener and checks that
 * a click on it starts ImageViewerActivity.
 */
package regulation.detail

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ch.syritra.R
import ch.syritra.imageviewer.ImageViewerActivity
import ch.syritra.map.MapActivity
import ch.syritra.shared.database.LormeTo
import ch.syritra.shared.database.RegulationArea
import ch.syritra.shared.database.RegulationAreaType
import ch.syritra.testing.AppTests
import lormeto.detail.LormeToDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Areas tapped on the map's region layers open their detail sheets with the stand-in's details:
 * J20 wildlife and herd-protection areas, J21 parks (whose photo opens the image viewer).
 */
@RunWith(RobolectricTestRunner::class)
class AreaDetailsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()

        /**
         * Every detail URL below is built on this base.
         */
        const val BASE = "http://127.0.0.1:8765/v1/"
    }

    /**
     * Hidden TextViews are left out, so the texts of views that are not shown never satisfy a
     * check.
     */
    private fun sheetTexts(activity: MapActivity): List<String> =
        AppTests.views(activity.findViewById(R.id.bottom_sheet_container)).filterIsInstance<TextView>()
            .filter { it.isShown }.map { it.text.toString() }

    @Test
    fun wildlifeAndHerdProtectionAreasShowTheirRules() {
        val activity = AppTests.launch().get()
        val rigi = RegulationArea(1, BASE + "wildlife/1/detail.json", RegulationAreaType.WILDRUHE)
        // One wildlife area in the first list; the other two lists are empty.
        activity.onWildschutzSelected(arrayListOf(rigi), arrayListOf(), arrayListOf())
        AppTests.waitFor("wildlife detail") { "Wildruhezone Rigi Nord" in sheetTexts(activity) }
        // single() fails if no such fragment exists or if there are several.
        AppTests.fragments(activity).filterIsInstance<WildschutzDetailFragment>().single()
        // The list membership check needs a TextView whose whole text is the date range.
        assertTrue(sheetTexts(activity).toString(), "20.12. – 30.04." in sheetTexts(activity))

        // The same id 1 as the wildlife area, but with a different type and URL.
        activity.onHerdenschutzSelected(arrayListOf(RegulationArea(1, BASE + "herdprotection/1/detail.json", RegulationAreaType.HERDENSCHUTZ)))
        AppTests.waitFor("herd protection detail") { "Alp Eigenthal" in sheetTexts(activity) }
        AppTests.fragments(activity).filterIsInstance<HerdenschutzDetailFragment>().single()
        assertTrue(sheetTexts(activity).toString(), "Juni bis September" in sheetTexts(activity))
    }

    @Test
    fun aParkShowsItsTextAndPhoto() {
        val activity = AppTests.launch().get()
        activity.onLormeToSelected(LormeTo(1, hashMapOf("de" to "Naturpark Pilatus"), BASE + "park/1/detail.json"))
        // A lambda, so each call reads the sheet again instead of reusing one snapshot.
        val texts = { sheetTexts(activity) }
        // Only the start of the description is checked, since a startsWith match allows any longer
        // text.
        AppTests.waitFor("park detail") { texts().any { it.startsWith("Moorlandschaften") } }
        AppTests.fragments(activity).filterIsInstance<LormeToDetailFragment>().single()
        assertTrue(texts().toString(), "Naturpark Pilatus" in texts())

        val gallery = activity.findViewById<RecyclerView>(R.id.swiss_park_detail_gallery)
        // The wait ends once the first view with id image in the gallery has a click listener.
        AppTests.waitFor("the photo") { gallery.findViewById<View>(R.id.image)?.hasOnClickListeners() == true }
        gallery.findViewById<View>(R.id.image).performClick()
        AppTests.idle(2)
        // component!! needs an explicit intent; the shadow returns the next activity that was
        // started and not yet read.
        assertEquals(ImageViewerActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
