package items

import adapter.SearchListItem
import adapter.SimpleViewHolder
import android.view.View
import ch.syritra.R
import ch.syritra.views.WebImageView

/**
 * One page of the route gallery: the photo at [url], loaded from the web; a tap on a loaded photo
 * passes its [index] to [onClick].
 */
class PhotoItem(
    private val index: Int,
    private val url: String,
    private val onClick: (Int) -> Unit,
) : SearchListItem() {

    override fun getLayoutId(): Int = R.layout.item_gallery_photo

    override fun bind(holder: SimpleViewHolder) {
        val loadingView = holder.findView<View>(R.id.loading_view)
        val image = holder.findView<WebImageView>(R.id.image)
        image.setOnLoadedListener(object : WebImageView.OnLoadedListener {
            override fun onLoading() {
                loadingView.visibility = View.VISIBLE
            }

            override fun onLoaded(success: Boolean, sourceUrl: String?) {
                loadingView.visibility = View.GONE
                // The click listener is set only after a successful load, so a photo that is
                // loading or failed ignores taps.
                if (success) image.setOnClickListener { onClick(index) }
            }
        })
        image.setImageUrlAndLoad(url)
    }

    /**
     * onClick is left out of equality, so an item rebuilt with a new lambda still counts as the
     * same page.
     */
    override fun equals(other: Any?) = other is PhotoItem && other.index == index && other.url == url

    /**
     * The hash matches equals on index and url; for example, index 2 gives 62 plus the url's hash.
     */
    override fun hashCode() = 31 * index + url.hashCode()
}
