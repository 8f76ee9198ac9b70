/*
 * Shows a tour's filter name, plus an edit button that appears only in edit mode and calls onBack
 * on TourActions.
 */
package app.zensadex

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.tourdetail.TourActions
import app.ui.binding.TourFilterBinding2
import ch.syritra.R
import tour.detail.TourDetailFilterItem

internal class TourFilterViewHolder(
    private val binding: TourFilterBinding2,
    private val callback: TourActions
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.tourFilterAddOrEdit.setOnClickListener {
            callback.onBack()
        }
    }

    fun bind(
        item: TourDetailFilterItem
    ) {
        with(binding) {
            tourFilter.visibility = View.VISIBLE

            // run returns Unit after the assignment, never null, so the fallback text is used only
            // when item.filter is null. Here name is read from the filter.
            item.filter?.run {
                tourFilter.text = name
            } ?: run {
                tourFilter.setText(R.string.filter_title_others)
            }
            tourFilterAddOrEdit.visibility = if (!item.isInEditMode) View.GONE else View.VISIBLE
            tourFilterAddOrEdit.setText(R.string.my_tour_settings_filter_tag_edit_button)
        }
    }
}
