/*
 * Loads the detours with TaldarenLoader, the way the map layer loads them, picks one by its title
 * and passes it to the activity's click handler. It then checks the texts of the detail sheet and
 * what its PDF button does. The load is asynchronous: the subscription stores the list in a local
 * variable, waitFor polls until it is set, and a load error is thrown again as AssertionError in
 * the error callback. The PDF is checked through the next started intent: its action, its MIME
 * type, its file-provider authority and the file it names in the cache directory.
 */
package app.taldaren

import android.content.Intent
import android.view.View
import android.widget.TextView
import java.io.File
import ch.syritra.R
import ch.syritra.shared.database.Taldaren
import ch.syritra.testing.AppTests
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J19: a detour of the Umleitungen layer (as the layer loads them) tapped on the map opens its sheet with the
 * stand-in's texts, and its document button downloads the detour PDF and opens it.
 */
@RunWith(RobolectricTestRunner::class)
class TaldarenDetailTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    @Test
    fun aDetourShowsItsDetailAndOpensItsPdf() {
        val activity = AppTests.launch().get()
        var detours: List<Taldaren>? = null
        TaldarenLoader.fetchUmleitungen(activity).subscribe({ list -> detours = list }, { e -> throw AssertionError(e) })
        AppTests.waitFor("the detours") { detours != null }
        // first throws if no detour has this title, so the test depends on the backend's detour
        // data.
        val detour = detours!!.first { it.title == "Umleitung Meggen" }
        activity.onTaldarenClicked(detour)
        AppTests.idle()
        // single() fails if the detail sheet was added twice or not at all.
        AppTests.fragments(activity).filterIsInstance<TaldarenDetailFragment>().single()
        // Only TextViews of the bottom sheet container that are shown count, so hidden views with
        // the same text cannot pass the checks.
        val texts = AppTests.views(activity.findViewById(R.id.bottom_sheet_container))
            .filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }
        assertTrue(texts.toString(), "Hangrutsch" in texts && "bis 30.6.2027" in texts)
        assertTrue(texts.toString(), texts.any { "Kanton Luzern" in it })

        activity.findViewById<View>(R.id.taldaren_detail_link_pdf).performClick()
        // The download runs in the background, so the test waits until a start is queued; peeking
        // leaves the intent in the queue for the next line.
        AppTests.waitFor("the PDF viewer") { shadowOf(activity).peekNextStartedActivity() != null }
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, viewer.action)
        assertEquals("application/pdf", viewer.type)
        assertEquals("ch.syritra.fileprovider", viewer.data!!.authority)
        // The URI's last path segment names the file in the cache directory; its content must
        // begin with the PDF header "%PDF".
        assertTrue(File(activity.cacheDir, viewer.data!!.lastPathSegment!!).readText().startsWith("%PDF"))
    }
}
