/*
 * Shows a tour's refresh and delete controls and forwards their clicks to TourActions, with
 * refresh going to onClear and delete to onRedo. The listeners are attached once at construction,
 * and bind only reflects the item's deleting state.
 */
package app.zensadex

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.DrawableHelper
import app.tourdetail.TourActions
import app.ui.binding.TourControlButtonsBinding
import ch.syritra.R
import tour.detail.TourDetailControlButtonsItem

internal class ActionViewHolder(
    private val binding: TourControlButtonsBinding,
    private val callback: TourActions
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.refreshButton.setOnClickListener {
            callback.onClear()
        }
        binding.deleteButton.setOnClickListener {
            callback.onRedo()
        }
    }

    fun bind(item: TourDetailControlButtonsItem) {
        with(binding) {
            deleteButton.isEnabled = !item.isDeleting
            // The icon is set in both cases so that a recycled holder gets ic_delete back once
            // deleting ends. While deleting, a progress drawable replaces it and the button stays
            // disabled.
            deleteButton.icon = if (item.isDeleting) {
                DrawableHelper.createProgressDrawable(
                    binding.root.context,
                    R.color.selector_grey_button_content
                )
            } else {
                ContextCompat.getDrawable(binding.root.context, R.drawable.ic_delete)
            }
        }
    }
}
