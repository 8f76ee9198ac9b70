/*
 * Feeds a RecyclerView with track detail items and picks a view holder for each item type. submit
 * diffs the current list against the new one, dispatches the changes and then takes the new list
 * over. getItemViewType hands out the type's enum ordinal, and onCreateViewHolder turns it back
 * into the binding to inflate. A profile item whose only change is the scrubber travels as a
 * Double payload, so the three-argument bind moves the selected point instead of binding the whole
 * profile again.
 */
package app.tracking

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.ListDiffCallback
import app.tours.ui.ActionButtonViewHolder
import app.tours.ui.EmptyViewHolder
import app.tours.ui.OfflineMapViewHolder
import app.tours.ui.StatisticsViewHolder
import app.tours.ui.TourDateViewHolder
import app.tours.ui.TourProfileViewHolder
import app.tours.ui.TrackFilterViewHolder
import app.trackdetail.TrackDetailControlButtonsItem
import app.trackdetail.TrackDetailControlListItem
import app.trackdetail.TrackDetailDateItem
import app.trackdetail.TrackDetailElevationProfileItem
import app.trackdetail.TrackDetailFilterItem
import app.trackdetail.TrackDetailItem
import app.trackdetail.TrackDetailItem.TrackDetailItemType
import app.trackdetail.TrackDetailKeyFiguresItem
import app.ui.binding.LoadingViewBinding
import app.ui.binding.TrackDateBinding
import app.ui.binding.TrackDetailControlButtonsBinding
import app.ui.binding.TrackDetailControlListBinding
import app.ui.binding.TrackDetailKeyFiguresBinding
import app.ui.binding.TrackElevationProfileBinding
import app.ui.binding.TrackFilterBinding

/**
 * Shows the track detail items: a loading indicator, the elevation profile, the key figures, the
 * date, the filter and the track controls.
 *
 * @param listener the actions handed to the view holders
 */
class TrackDetailAdapter(private val listener: TrackActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Mirrors what the list shows. Change it only through submit, because the diff takes this list
     * as the old state.
     */
    val items = mutableListOf<TrackDetailItem>()

    init {
        // Stable ids come from TrackDetailItem.id, so ids must be unique within one list.
        setHasStableIds(true)
    }

    /**
     * Replaces the items by applying the differences; a change of the scrubber alone is passed as
     * payload, so the profile is not drawn again.
     */
    fun submit(newItems: List<TrackDetailItem>) {
        // The lambda gives the change payload: the new scrubberProgress for a scrubber-only
        // profile change, otherwise Unit. For example, a profile item that only moved its scrubber
        // to 0.4 yields payload 0.4.
        val diffResult = DiffUtil.calculateDiff(ListDiffCallback(items, newItems, TrackDetailItem::id) { old, new ->
            if (old is TrackDetailElevationProfileItem && new is TrackDetailElevationProfileItem && new.isScrubberOnlyChange(old)) {
                // A null progress falls back to Unit, which the payload bind does not take as a
                // Double, so it binds in full.
                new.scrubberProgress ?: Unit
            } else {
                Unit
            }
        })
        diffResult.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].id

    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast relies on onCreateViewHolder having built the holder for the same item type.
        // Items of any other class are not bound and show only their inflated layout.
        when (val item = items[position]) {
            is TrackDetailElevationProfileItem -> (holder as TourProfileViewHolder).bind(item)
            is TrackDetailKeyFiguresItem -> (holder as StatisticsViewHolder).bind(item)
            is TrackDetailDateItem -> (holder as TourDateViewHolder).bind(item)
            is TrackDetailFilterItem -> (holder as TrackFilterViewHolder).bind(item)
            is TrackDetailControlListItem -> (holder as OfflineMapViewHolder).bind(item)
            is TrackDetailControlButtonsItem -> (holder as ActionButtonViewHolder).bind(item)
            else -> {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // RecyclerView may merge several payloads for one position, so the last, newest progress
        // wins. A Unit payload or an empty list gives null.
        val progress = payloads.lastOrNull() as? Double
        if (progress != null && holder is TourProfileViewHolder) {
            holder.selectPoint(progress)
        } else {
            // The adapter's default three-argument bind calls the two-argument onBindViewHolder,
            // so everything except a scrubber move is bound in full.
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The when covers every TrackDetailItemType, so a new type needs a holder here or the code
        // no longer compiles. Only the profile, control list and control button holders get the
        // listener.
        return when (TrackDetailItemType.values()[viewType]) {
            TrackDetailItemType.LOADING_INDICATOR -> EmptyViewHolder(LoadingViewBinding.inflate(inflater, parent, false))
            TrackDetailItemType.ELEVATION_PROFILE -> TourProfileViewHolder(TrackElevationProfileBinding.inflate(inflater, parent, false), listener)
            TrackDetailItemType.TRACK_KEY_FIGURES -> StatisticsViewHolder(TrackDetailKeyFiguresBinding.inflate(inflater, parent, false))
            TrackDetailItemType.TRACK_DATE -> TourDateViewHolder(TrackDateBinding.inflate(inflater, parent, false))
            TrackDetailItemType.TRACK_FILTER -> TrackFilterViewHolder(TrackFilterBinding.inflate(inflater, parent, false))
            TrackDetailItemType.TRACK_CONTROL_LIST -> OfflineMapViewHolder(TrackDetailControlListBinding.inflate(inflater, parent, false), listener)
            TrackDetailItemType.TRACK_CONTROL_BUTTONS -> ActionButtonViewHolder(TrackDetailControlButtonsBinding.inflate(inflater, parent, false), listener)
        }
    }
}
