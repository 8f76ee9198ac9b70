package app.detail.items

import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import ch.syritra.R
import ch.syritra.views.webgallery.WebGalleryView
import gallery.GalleryListener

/**
 * Horizontal gallery of the route's (or slowUp event's) photos; taps go to the listener.
 */
class PhotoGalleryItem(
    private val urls: ArrayList<String>,
    private val listener: GalleryListener,
    private val slowUp: Boolean,
) : DetailItem() {
    /**
     * Survives rebinding, so a recycled view returns to the last chosen image.
     */
    private var selectedIndex = 0
    /**
     * Kept so selectImage can scroll without a rebind; null until the first bind.
     */
    private var gallery: WebGalleryView? = null

    override val layout = R.layout.list_detail_photo_gallery

    /**
     * slowUp and route galleries get different ids.
     */
    override val itemId: Long get() = if (slowUp) 301L else 300L

    override fun bind(viewHolder: DetailViewHolder) {
        val view = viewHolder.findViewById<WebGalleryView>(R.id.list_detail_gallery)
        gallery = view
        view.setGalleryInterface(listener)
        view.setImageUrls(urls)
        view.setCurrentImage(selectedIndex)
    }

    /**
     * Scrolls the gallery to the image chosen in the full-screen viewer.
     */
    fun selectImage(index: Int) {
        selectedIndex = index
        gallery?.setCurrentImage(index)
    }

    /**
     * selectedIndex and listener are left out of equality.
     */
    override fun equals(other: Any?): Boolean =
        other is PhotoGalleryItem && other.urls == urls && other.slowUp == slowUp

    override fun hashCode() = urls.hashCode()
}
