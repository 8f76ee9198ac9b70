/*
 * Shows a mixed list of tour-list rows in one RecyclerView. submitItems diffs the incoming list
 * against the held copy by item id, then replaces that copy, which every other method reads. Each
 * row's type picks both its view type, through the enum ordinal, and the holder and binding
 * created for it; every holder except the empty-state one gets the shared callbacks.
 */
package tourlist2

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.bottomsheet.ListDiffCallback
import app.cylavia.CylaViaListCallbacks
import app.tourlist.TourListEmptyLabelItem
import app.tourlist.TourListFilterItem
import app.tourlist.TourListHeaderControlsItem
import app.tourlist.TourListItem
import app.tourlist.TourListPendingTrackItem
import app.tourlist.TourListSearchItem
import app.tourlist.TourListTourItem

import app.ui.binding.PendingTrackBinding
import app.ui.binding.PlusControlsBinding
import app.ui.binding.PlusMyRouteBinding
import app.ui.binding.SingleLabelBinding
import app.ui.binding.TourFilterBinding
import app.ui.binding.TourListSearchBinding

import tourlist.EmptyStateViewHolder
import tourlist.FilterViewHolder
import tourlist.RecordActionsViewHolder
import tourlist.RecordedRouteViewHolder
import tourlist.RouteViewHolder
import tourlist.SearchViewHolder

class TourListAdapter(
    private val callback: CylaViaListCallbacks
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<TourListItem>()

    init {
        // Stable ids come from each item's id, which getItemId and the diff both use, so ids must
        // be unique within a list.
        setHasStableIds(true)
    }

    fun submitItems(newItems: List<TourListItem>) {
        // Runs synchronously and reads items as the old list, so items must not change before it
        // returns.
        val result = DiffUtil.calculateDiff(
            ListDiffCallback(oldList = items,
                newList = newItems,
                itemIdProvider = { it.id },
                changePayloadProvider = { _, _ -> Any() }
            )
        )
        result.dispatchUpdatesTo(this)
        // The elements are copied into items, so a caller changing its own list later does not
        // change what the adapter shows.
        items.clear()
        items.addAll(newItems)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].id

    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    /**
     * The casts assume an item's type always matches its subclass and the holder created for that
     * view type; a mismatch throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item.type) {
            TourListItem.TourListItemType.HEADER_CONTROLS -> (holder as RecordActionsViewHolder).bind(item as TourListHeaderControlsItem)
            TourListItem.TourListItemType.SEARCH -> (holder as SearchViewHolder).bind(item as TourListSearchItem)
            TourListItem.TourListItemType.TOUR_FILTER -> (holder as FilterViewHolder).bind(item as TourListFilterItem)
            TourListItem.TourListItemType.PENDING_TRACK -> (holder as RouteViewHolder).bind(item as TourListPendingTrackItem)
            TourListItem.TourListItemType.TOUR -> (holder as RecordedRouteViewHolder).bind(item as TourListTourItem)
            TourListItem.TourListItemType.EMPTY_LABEL -> (holder as EmptyStateViewHolder).bind(item as TourListEmptyLabelItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        // viewType is the ordinal from getItemViewType, mapped back to the enum constant.
        return when (TourListItem.TourListItemType.values()[viewType]) {
            TourListItem.TourListItemType.HEADER_CONTROLS -> RecordActionsViewHolder(PlusControlsBinding.inflate(inflater, parent,false),callback)
            TourListItem.TourListItemType.SEARCH -> SearchViewHolder(TourListSearchBinding.inflate(inflater, parent,false),callback)
            TourListItem.TourListItemType.TOUR_FILTER -> FilterViewHolder(TourFilterBinding.inflate(inflater, parent,false),callback)
            TourListItem.TourListItemType.PENDING_TRACK -> RouteViewHolder(PendingTrackBinding.inflate(inflater, parent,false),callback)
            TourListItem.TourListItemType.TOUR -> RecordedRouteViewHolder(PlusMyRouteBinding.inflate(inflater, parent,false),callback)
            TourListItem.TourListItemType.EMPTY_LABEL -> EmptyStateViewHolder(SingleLabelBinding.inflate(inflater,  parent,false))
        }
    }
}
