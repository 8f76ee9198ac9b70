package tourlist

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PendingTrackBinding
import listitems.RouteItemModel
import app.cylavia.CylaViaListCallbacks

/**
 * Row for a route; clicking passes its identifier and name to the callback.
 */
class RouteViewHolder (
    private val binding: PendingTrackBinding,
    private val callback: CylaViaListCallbacks
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: RouteItemModel) {
        binding.pendingTitle.text = item.route.name
        // Reset on each bind so a recycled row reports its current route.
        binding.root.setOnClickListener {
            callback.onItemSelected(item.route.identifier, item.route.name)
        }
    }
}
