/*
 * Binds one tour point to a list row: a colored index icon, a title, an optional description and
 * an optional web photo. Taps on the edit button send the item to TourActions.onFilterSelected.
 * For a photo, it installs a PoiImageCallback before starting the load. That callback shows the
 * loader while loading and hides it when done. Only on success does it add a ripple and a tap
 * handler that passes the URL to onTourNameChanged.
 */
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
        binding.editButton.visibility = View.VISIBLE
    }

    fun bind(tourItemPoi: TourDetailPoiItem) {
        with(binding) {
            // A color string that fails to parse, such as "#12", falls back to dark gray instead
            // of failing the bind.
            val color =
                try {
                    Color.parseColor(tourItemPoi.color)
                } catch (e: IllegalArgumentException) {
                    Color.parseColor("#424242")
                }
            iconView.setColorFilter(color)
            indexLabel.text = tourItemPoi.index.toString()
            titleView.text = tourItemPoi.poi.title
            descriptionView.text = tourItemPoi.poi.descriptionText
            descriptionView.visibility =
                if (!tourItemPoi.poi.descriptionText.isNullOrBlank()) View.VISIBLE else View.GONE
            editButton.setOnClickListener {
                onPoiClicked(tourItemPoi)
            }
            // With no photo, both the image and its loader are hidden, so no space is kept for
            // them.
            if (tourItemPoi.poi.photoUrl.isNullOrBlank()) {
                imageView.visibility = View.GONE
                imageLoader.root.visibility = View.GONE
            } else {
                imageView.visibility = View.VISIBLE
                // The listener is set before loading starts so that its onLoading call can show
                // the loader.
                imageView.setOnLoadedListener(PoiImageCallback(binding, this@PoiViewHolder))
                imageView.setImageUrlAndLoad(tourItemPoi.poi.photoUrl)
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
            binding.imageLoader.root.visibility = View.GONE
            if (success) {
                binding.imageView.foreground =
                    ContextCompat.getDrawable(binding.root.context, R.drawable.ripple_white)
                binding.imageView.setOnClickListener { openPhoto(url) }
            }
        }

        private fun openPhoto(url: String) {
            holder.callback.onTourNameChanged(url)
        }
    }
}
