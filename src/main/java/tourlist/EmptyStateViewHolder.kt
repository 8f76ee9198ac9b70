package tourlist

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.SingleLabelBinding
import ch.syritra.R
import app.tourlist.TourListEmptyLabelItem as EmptyStateItem

/**
 * ViewHolder for the [EmptyStateItem] shown when the tour list has no data.
 * The displayed message depends on [EmptyStateItem.hasLocalTours].
 */
class EmptyStateViewHolder(private val binding: SingleLabelBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * With tours that the search or filter hides, the no-tours message shows; with no tours at all,
     * the no-saved-routes message.
     */
    fun bind(item: EmptyStateItem) {
        val message = if (item.hasLocalTours) {
            R.string.plus_no_tours
        } else {
            R.string.no_saved_routes
        }
        binding.tourListItemLabel.setText(message)
    }
}
