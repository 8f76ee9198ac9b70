/*
 * Fills a ViewPager2 with one ImageItem per URL from the intent and opens it at the start index,
 * clamped into the list. Each page change updates the description line below the pager and the
 * result intent. The current page is kept across recreation under the same extra key that carries
 * the start index.
 */
package ch.syritra.imageviewer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import adapter.RouteListAdapter
import adapter.SearchListItem
import adapter.SimpleViewHolder
import app.ui.base.BaseActivity
import ch.syritra.R
import ch.syritra.views.WebImageView

/**
 * Full-screen pager of the images of a gallery (route, POI, park). It opens at the image the
 * intent names and hands the image shown last back as EXTRA_SELECTED_IMAGE, so the gallery can
 * scroll to it.
 */
class ImageViewerActivity : BaseActivity() {

    companion object {
        const val EXTRA_IMAGE_URLS = "EXTRA_IMAGE_URLS"
        const val EXTRA_IMAGE_DESCRIPTIONS = "EXTRA_IMAGE_DESCRIPTIONS"
        const val EXTRA_SELECTED_IMAGE = "EXTRA_SELECTED_IMAGE"

        /**
         * Descriptions may be null, and then no description shows; index is the page to open.
         */
        @JvmStatic
        fun createIntent(context: Context, urls: ArrayList<String>, descriptions: ArrayList<String>?, index: Int): Intent =
            Intent(context, ImageViewerActivity::class.java)
                .putStringArrayListExtra(EXTRA_IMAGE_URLS, urls)
                .putStringArrayListExtra(EXTRA_IMAGE_DESCRIPTIONS, descriptions)
                .putExtra(EXTRA_SELECTED_IMAGE, index)
    }

    private var descriptions: List<String> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.list_image_viewer)

        val urls = intent.getStringArrayListExtra(EXTRA_IMAGE_URLS) ?: arrayListOf()
        descriptions = intent.getStringArrayListExtra(EXTRA_IMAGE_DESCRIPTIONS) ?: emptyList()
        // A position saved during recreation wins over the intent's start index.
        val start = savedInstanceState?.getInt(EXTRA_SELECTED_IMAGE) ?: intent.getIntExtra(EXTRA_SELECTED_IMAGE, 0)

        val pager = findViewById<ViewPager2>(R.id.list_image_pager)
        // The adapter is filled before setCurrentItem, since the pager only moves to a page its
        // adapter holds.
        pager.adapter = RouteListAdapter(this).apply { setItems(urls.map { ImageItem(it) }) }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                showDescription(position)
                // The result is set on every page change, so finishing by back or by the close
                // button reports the last page shown.
                setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SELECTED_IMAGE, position))
            }
        })
        // Clamps the start into the pages: with 5 images a start of 7 becomes 4, and with no
        // images the range is 0..0.
        pager.setCurrentItem(start.coerceIn(0, (urls.size - 1).coerceAtLeast(0)), false)
        // Shows the first page's description directly, without waiting for a page change.
        showDescription(pager.currentItem)

        findViewById<View>(R.id.list_image_close).setOnClickListener { finish() }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(EXTRA_SELECTED_IMAGE, findViewById<ViewPager2>(R.id.list_image_pager).currentItem)
    }

    private fun showDescription(position: Int) {
        findViewById<TextView>(R.id.list_image_description).apply {
            text = descriptions.getOrNull(position)
            // Null text (fewer descriptions than images) or empty text hides the line with GONE,
            // so it takes no space.
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    /** One page: the image, loaded from its URL. */
    private class ImageItem(private val url: String) : SearchListItem() {
        override fun getLayoutId() = R.layout.list_image_viewer_page

        override fun bind(holder: SimpleViewHolder) {
            holder.findView<WebImageView>(R.id.list_image).setImageUrlAndLoad(url)
        }

        /**
         * Pages are equal by URL, and hashCode matches that.
         */
        override fun equals(other: Any?) = other is ImageItem && other.url == url

        override fun hashCode() = url.hashCode()
    }
}
