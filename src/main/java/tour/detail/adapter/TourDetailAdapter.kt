/*
 * Feeds a RecyclerView with tour detail rows, one view holder type per TourDetailType. updateItems
 * uses DiffUtil, with stableId as identity, to compare the current list with a new one. It
 * dispatches the changes and then replaces the list that every other method reads by position.
 * View types are enum ordinals, mapped back to the enum when holders are created and matched again
 * when binding. When an elevation profile row differs only in its scrubber, the new progress
 * travels as a change payload, so the holder only moves its selected point instead of rebinding.
 */
package tour.detail.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.ListDiffCallback
import app.tourdetail.TourActions
import app.zensadex.ActionViewHolder
import app.zensadex.EmptyViewHolder
import app.zensadex.OfflineMapViewHolder
import app.zensadex.PoiViewHolder
import app.zensadex.TourDateViewHolder
import app.zensadex.TourFilterViewHolder
import app.zensadex.TourProfileViewHolder
import app.ui.binding.LoadingViewBinding
import app.ui.binding.TourControlButtonsBinding
import app.ui.binding.TourControlListBinding
import app.ui.binding.TourDateBinding
import app.ui.binding.TourElevationProfileBinding
import app.ui.binding.TourFilterBinding2
import app.ui.binding.ZensaDexItemBinding
import tour.detail.TourDetailControlButtonsItem
import tour.detail.TourDetailControlListItem
import tour.detail.TourDetailDateItem
import tour.detail.TourDetailElevationProfileItem
import tour.detail.TourDetailFilterItem
import tour.detail.TourDetailItem
import tour.detail.TourDetailItem.TourDetailType
import tour.detail.TourDetailPoiItem

/**
 * TourDetailAdapter displays the tour detail items: a loading indicator, the elevation profile,
 * the tour controls, the date, the filter and the points of interest.
 *
 * @param callback the callback handed to the view holders
 */
class TourDetailAdapter(private val callback: TourActions) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows in adapter position order; changing it outside updateItems would skip the change
     * notifications the RecyclerView relies on.
     */
    val items = mutableListOf<TourDetailItem>()

    init {
        // With stable ids, getItemId returns stableId, so stableId must be unique among the items
        // shown at the same time.
        setHasStableIds(true)
    }

    /**
     * Update the list of items by applying differences.
     */
    fun updateItems(newItems: List<TourDetailItem>) {
        // When only the scrubber of the elevation profile changed, its progress is passed as payload.
        val diffResult = DiffUtil.calculateDiff(ListDiffCallback(items, newItems, TourDetailItem::stableId) { old, new ->
            if (old is TourDetailElevationProfileItem &&
                new is TourDetailElevationProfileItem &&
                old.equalsIgnoringScrubber(new)
            ) {
                // Example: the same profile with its scrubber moved to 0.7 gives 0.7 as payload,
                // and the payload bind below updates the row in place.
                new.scrubberProgress
            } else {
                // No payload, so a changed item gets a full rebind.
                null
            }
        })
        // Notifications go out first, then the list is swapped in the same call, so the binding
        // they trigger reads newItems.
        diffResult.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long {
        return items[position].stableId
    }

    /**
     * The ordinal serves as view type; onCreateViewHolder turns it back into the enum with
     * values()[viewType].
     */
    override fun getItemViewType(position: Int) = items[position].kind.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        // Each kind's holder and item are cast to the pair onCreateViewHolder creates for that
        // kind; LOADING_INDICATOR has nothing to bind and falls into else.
        when (item.kind) {
            TourDetailType.TOUR_DATE -> (holder as TourDateViewHolder).bind(item as TourDetailDateItem)
            TourDetailType.TOUR_FILTER -> (holder as TourFilterViewHolder).bind(item as TourDetailFilterItem)
            TourDetailType.ELEVATION_PROFILE -> (holder as TourProfileViewHolder).bind(item as TourDetailElevationProfileItem)
            TourDetailType.TOUR_CONTROL_LIST -> (holder as OfflineMapViewHolder).bind(item as TourDetailControlListItem)
            TourDetailType.TOUR_CONTROL_BUTTONS -> (holder as ActionViewHolder).bind(item as TourDetailControlButtonsItem)
            TourDetailType.TOUR_POI -> (holder as PoiViewHolder).bind(item as TourDetailPoiItem)
            else -> {}
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {
        // Empty payloads or any non-profile holder go to the default, which calls the two-argument
        // onBindViewHolder for a full bind.
        if (payloads.isEmpty() || holder !is TourProfileViewHolder) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Only the latest payload is read; anything that is not a Double gets a full bind
            // instead.
            val progress = payloads.last() as? Double

            if (progress != null) {
                // Moves only the selected point on the profile; the rest of the row keeps its
                // earlier binding.
                holder.selectPoint(progress)
            } else {
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every TourDetailType has a branch, so the when is exhaustive; a new type must get a
        // branch here for the code to compile.
        return when (TourDetailType.values()[viewType]) {
            TourDetailType.LOADING_INDICATOR -> {
                val binding = LoadingViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                EmptyViewHolder(binding)
            }
            TourDetailType.ELEVATION_PROFILE -> {
                val binding = TourElevationProfileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TourProfileViewHolder(binding, callback)
            }
            TourDetailType.TOUR_CONTROL_LIST -> {
                val binding = TourControlListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                OfflineMapViewHolder(binding, callback)
            }
            TourDetailType.TOUR_CONTROL_BUTTONS -> {
                val binding = TourControlButtonsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                ActionViewHolder(binding, callback)
            }
            TourDetailType.TOUR_DATE -> {
                val binding = TourDateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                TourDateViewHolder(binding, callback)
            }
            TourDetailType.TOUR_FILTER -> {
                val binding = TourFilterBinding2.inflate(LayoutInflater.from(parent.context), parent, false)
                TourFilterViewHolder(binding, callback)
            }
            TourDetailType.TOUR_POI -> {
                val binding = ZensaDexItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                PoiViewHolder(binding, callback)
            }
        }
    }
}
