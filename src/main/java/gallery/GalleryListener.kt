package gallery

/**
 * Told which image of a gallery was tapped.
 */
interface GalleryListener {
    fun onImageClick(index: Int)
}
