/*
 * Selects a POI whose detail comes from the local backend, waits until its gallery photo has
 * loaded, and clicks it. It then checks that the image viewer activity is started and shows the
 * loaded photo and its caption. photo() tells the loaded photo from the placeholder only by shape:
 * width × 3 == height × 4 holds for a 64 × 48 bitmap but not for a square one. The viewer is built
 * with Robolectric from the intent the click queued, because under Robolectric the started
 * activity is only recorded, not launched.
 */
package ch.syritra.imageviewer

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.TextView
import ch.syritra.R
import ch.syritra.shared.database.Poi
import ch.syritra.shared.database.PoiCategory
import ch.syritra.testing.AppTests
import ch.syritra.views.WebImageView
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A photo tapped in a POI's gallery opens the image viewer, which shows that photo and its caption. */
@RunWith(RobolectricTestRunner::class)
class ImageViewerActivityTest {
    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() = AppTests.startBackend()
    }

    /** The stand-in's photo of POI 701 (64 x 48 px), loaded; the placeholder is square. */
    private fun photo(root: View?): View? = root?.let { AppTests.views(it) }?.firstOrNull { view ->
        view is WebImageView && view.isShown && (view.drawable as? BitmapDrawable)?.bitmap?.let { it.width * 3 == it.height * 4 } == true
    }

    @Test
    fun aGalleryPhotoOpensTheViewerWithItsImageAndCaption() {
        val activity = AppTests.launch().get()
        activity.selectPoi(Poi(701, PoiCategory.SIGHTSEEING, arrayListOf(), hashMapOf("de" to "Holzbrücke Luzern"),
            "http://127.0.0.1:8765/v1/poi/701/detail.json", null, null, 2666330, 1211530), false)
        // Each poll first runs the main looper, so the image load can deliver its bitmap to the
        // view.
        AppTests.waitFor("gallery photo") { AppTests.idle(1); photo(activity.findViewById(R.id.poi_detail_image_gallery_view)) != null }
        photo(activity.findViewById(R.id.poi_detail_image_gallery_view))!!.performClick()

        // nextStartedActivity takes the intent out of the queue; if nothing was started, the next
        // line fails on a null intent.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, intent.component!!.className)
        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, intent).setup().get()
        AppTests.waitFor("photo in the viewer") { AppTests.idle(1); photo(viewer.window.decorView) != null }
        // The caption must be the description the backend sends for this photo.
        assertEquals("Stand-in", viewer.findViewById<TextView>(R.id.list_image_description).text.toString())
    }
}
