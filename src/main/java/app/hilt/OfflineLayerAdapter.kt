/*
 * Shows downloadable map layers as a RecyclerView list with separators and reports each tap as a
 * layer selection. setLayerInfo turns a layer-to-status map into a flat list sorted by layer
 * order, with a separator first and after every layer, then redraws the whole list.
 * getItemViewType maps each item to 0 or 1, onCreateViewHolder inflates the matching binding, and
 * onBindViewHolder fills layer rows and wires their taps to the listener.
 */
package app.hilt

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ch.syritra.shared.map.DownloadLayerType
import offlinemaps.LayerStatus
import app.ui.binding.OfflineDividerBinding
import app.ui.binding.OfflineLayerItemBinding
import app.layers.OfflineMapHelper.getLayerIconRes
import app.layers.OfflineMapHelper.getLayerSortOrder
import app.layers.OfflineMapHelper.getLayerTitleRes

class OfflineLayerAdapter(
    private val onLayerAdjustedListener: (LayerSelection) -> Unit
) : RecyclerView.Adapter<OfflineLayerAdapter.LayerListViewHolder>() {

    /**
     * View type 0 marks a layer row and 1 a separator, and onCreateViewHolder must use the same
     * numbers.
     */
    override fun getItemViewType(position: Int): Int {
        return when (layerItems[position]) {
            is LayerItem -> 0
            is SeparatorItem -> 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayerListViewHolder {
        // Only 0 and 1 are expected, since ListItem has just two subclasses; any other value
        // throws.
        return when (viewType) {
            // layer item
            0 -> LayerItemViewHolder(OfflineLayerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            // separator
            1 -> SeparatorViewHolder(OfflineDividerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            else -> throw IllegalStateException("Invalid type id $viewType in PlusOfflineSelectionAdapter")
        }
    }

    override fun onBindViewHolder(holder: LayerListViewHolder, position: Int) {
        val item = layerItems[position]
        when (holder) {
            is LayerItemViewHolder -> {
                // The cast holds because LayerItemViewHolder is only created for type 0, which
                // only LayerItem positions produce.
                item as LayerItem
                // The flag is fixed at bind time: it is true when the status is empty or partial
                // and false otherwise, and a tap reports it as is.
                val selected = item.status.isEmpty || item.status.isPartial
                // The row and its checkbox share this listener, so tapping either one reports the
                // same selection.
                val onClickListener = View.OnClickListener {
                    onLayerClicked(item, selected, it)
                }
                holder.binding.offlineLayerItemIcon.apply {
                    setImageResource(item.type.getLayerIconRes())
                }
                holder.binding.offlineLayerItemLabel.apply {
                    setText(item.type.getLayerTitleRes())
                }
                holder.binding.offlineLayerItemCheckbox.apply {
                    // The checkbox icon comes from the layer status itself, not from a separate
                    // checked state.
                    setImageResource(item.status.iconRes)
                    setOnClickListener(onClickListener)
                }
                holder.binding.root.apply {
                    setOnClickListener(onClickListener)
                }
            }
            is SeparatorViewHolder -> {
                // no-op
            }
        }
    }

    /**
     * The view argument is unused; only the layer type and the flag computed at bind time reach
     * the listener.
     */
    private fun onLayerClicked(item: LayerItem, selected: Boolean, view: View) {
        onLayerAdjustedListener(LayerSelection(item.type, selected))
    }

    override fun getItemCount(): Int {
        return layerItems.size
    }

    fun setLayerInfo(layerInfo: Map<DownloadLayerType, LayerStatus>) {
        // Example: layers A (order 2) and B (order 1) give [separator, B, separator, A,
        // separator], so n layers yield 2n+1 items and an empty map yields one separator.
        val sortedLayers = buildList {
            // add empty space at top of list
            add(SeparatorItem)
            // add layer items and separators
            addAll(
                layerInfo
                    .map { LayerItem(it.key, it.value) }
                    .sortedWith(LayerComparator())
                    .flatMap { listOf(it, SeparatorItem) }
            )
        }
        // The backing list is replaced in place, and every row is then rebound through
        // notifyDataSetChanged.
        layerItems.clear()
        layerItems.addAll(sortedLayers)
        notifyDataSetChanged()
    }

    /**
     * This is the value sent to the listener: the tapped layer's type and its bind-time selected
     * flag.
     */
    data class LayerSelection(
        val layer: DownloadLayerType,
        val selected: Boolean
    )

    /**
     * This flat list backs every adapter position, and only setLayerInfo changes it.
     */
    private val layerItems = mutableListOf<ListItem>()

    private sealed class ListItem
    private data class LayerItem(val type: DownloadLayerType, val status: LayerStatus) : ListItem()
    /**
     * A single object instance stands for every separator in the list.
     */
    private object SeparatorItem : ListItem()

    sealed class LayerListViewHolder(view: View) : RecyclerView.ViewHolder(view)
    class LayerItemViewHolder(val binding: OfflineLayerItemBinding) : LayerListViewHolder(binding.root)
    class SeparatorViewHolder(private val binding: OfflineDividerBinding) : LayerListViewHolder(binding.root)

    /**
     * Sorts by ascending getLayerSortOrder; sortedWith is stable, so equal orders keep the map's
     * iteration order.
     */
    private class LayerComparator() : Comparator<LayerItem> {
        override fun compare(first: LayerItem, second: LayerItem): Int {
            return compareValues(first.type.getLayerSortOrder(), second.type.getLayerSortOrder())
        }
    }
}
