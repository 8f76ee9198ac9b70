/*
 * Shows the item's date by parsing it as yyyy-MM-dd and formatting it again as dd.MM.yyyy, which
 * moves the day to the front.
 */
package app.tours.ui

import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.DateFormatter
import app.trackdetail.TrackDetailDateItem
import app.ui.binding.TrackDateBinding

class TourDateViewHolder(
    private val binding: TrackDateBinding,
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: TrackDetailDateItem) {
        binding.trackDate.text =
            DateFormatter.formatDate(DateFormatter.parseDate(item.date, "yyyy-MM-dd"), "dd.MM.yyyy")
    }
}
