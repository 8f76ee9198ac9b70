/*
 * Binds a pending-track row: it shows the track name and, on tap, passes the track's identifier
 * and name to onItemSelected. The listener is reset on every bind so it uses the current item.
 */
package tourlist

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PendingTrackBinding
import app.tourlist.TourListPendingTrackItem as RouteItemModel
import app.cylavia.CylaViaListCallbacks

class RouteViewHolder (
    private val binding: PendingTrackBinding,
    private val callback: CylaViaListCallbacks
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: RouteItemModel) {
        binding.pendingTitle.text = item.track.name
        binding.root.setOnClickListener {
            callback.onItemSelected(item.track.identifier, item.track.name)
        }
    }
}
