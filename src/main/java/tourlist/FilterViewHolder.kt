/*
 * Renders the filter header row. The click listener is set once per holder in init, and bind only
 * updates the button's text and enabled state from each item.
 */
package tourlist

import app.cylavia.CylaViaListCallbacks
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TourFilterBinding
import ch.syritra.R
import ch.syritra.plus.tour.list.TourListAction
import app.tourlist.TourListFilterItem as FilterItem

/**
 * ViewHolder for the [FilterItem] header row.
 * Displays the currently selected filter and notifies the callback on click.
 */
class FilterViewHolder(
    private val binding: TourFilterBinding,
    callback: CylaViaListCallbacks,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.filterButton.setOnClickListener { callback.onShowDetails() }
    }

    fun bind(item: FilterItem) {
        val context = binding.root.context
        // With no filters the button is disabled, so onShowDetails cannot fire.
        binding.filterButton.isEnabled = item.hasFilters
        // Matching on is without an else compiles only because the when covers every
        // TourListAction subtype.
        binding.filterButton.text = when (val action = item.filterType) {
            is TourListAction.Reset -> context.getString(R.string.filter_title_all_tours)
            is TourListAction.Dismiss -> context.getString(R.string.filter_title_others)
            is TourListAction.FilterSelected -> action.filter.name
        }
    }
}
