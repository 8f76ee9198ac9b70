package app.zensadex

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.tourdetail.TourActions
import app.ui.binding.ZensaDexItemBinding
import ch.syritra.R
import ch.syritra.views.WebImageView
import tour.detail.TourDetailPoiItem

class PoiViewHolder(
    private val binding: ZensaDexItemBinding,
    private val callback: TourActions,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.zensaDexEdit.visibility = View.VISIBLE
    }

    fun bind(tourItemPoi: TourDetailPoiItem) {
        with(binding) {
            val color =
                try {
                    Color.parseColor(tourItemPoi.color)
                } catch (e: IllegalArgumentException) {
                    Color.parseColor("#424242")
                }
            iconView.setColorFilter(color)
            indexLabel.text = tourItemPoi.index.toString()
            titleView.text = tourItemPoi.poi.title
            zensaDexDescription.text = tourItemPoi.poi.descriptionText
            // Hide the description when it is null or blank so an empty row takes no space.
            zensaDexDescription.visibility =
                if (!tourItemPoi.poi.descriptionText.isNullOrBlank()) View.VISIBLE else View.GONE
            zensaDexEdit.setOnClickListener {
                onPoiClicked(tourItemPoi)
            }
            // Without a photo, both the image and its loader are hidden, since no load will ever
            // hide the loader.
            if (tourItemPoi.poi.photoUrl.isNullOrBlank()) {
                zensaDexImage.visibility = View.GONE
                imageLoader.root.visibility = View.GONE
            } else {
                zensaDexImage.visibility = View.VISIBLE
                // The listener is set before loading starts so that onLoading can show the loader.
                zensaDexImage.setOnLoadedListener(PoiImageCallback(binding, this@PoiViewHolder))
                zensaDexImage.setImageUrlAndLoad(tourItemPoi.poi.photoUrl)
            }
        }
    }

    private fun onPoiClicked(item: TourDetailPoiItem) {
        callback.onFilterSelected(item)
    }

    private class PoiImageCallback(
        private val binding: ZensaDexItemBinding,
        private val holder: PoiViewHolder,
    ) : WebImageView.OnLoadedListener {

        override fun onLoading() {
            binding.imageLoader.root.visibility = View.VISIBLE
        }

        override fun onLoaded(
            success: Boolean,
            url: String,
        ) {
            // The loader is hidden on both success and failure. The ripple and the photo click are
            // added only after a successful load.
            binding.imageLoader.root.visibility = View.GONE
            if (success) {
                binding.zensaDexImage.foreground =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.ripple_white)
                binding.zensaDexImage.setOnClickListener { openPhoto(url) }
            }
        }

        private fun openPhoto(url: String) {
            holder.callback.onTourNameChanged(url)
        }
    }
}
