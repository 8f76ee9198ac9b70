/*
 * Shows the item's filter name. When filterName is null it hides that text and shows the
 * filterNotSet view instead, so exactly one of the two views is visible after bind.
 */
package app.tours.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.trackdetail.TrackDetailFilterItem
import app.ui.binding.TrackFilterBinding

class TrackFilterViewHolder(
    private val binding: TrackFilterBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: TrackDetailFilterItem) {
        binding.filter.visibility = if (item.filterName != null) View.VISIBLE else View.GONE
        binding.filter.text = item.filterName
        binding.filterNotSet.visibility = if (item.filterName != null) View.GONE else View.VISIBLE
    }
}
