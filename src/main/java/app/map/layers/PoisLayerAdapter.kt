package app.map.layers

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.PoiResourceMapper
import ch.syritra.map.PoisLayer

/** One POI or overlay layer of the layer sheet, its icon and whether it is shown. */
data class PoisLayerItem(val poisLayer: PoisLayer, @DrawableRes val icon: Int, var visible: Boolean = false)

/**
 * Grid of layer toggles. A tap asks [onLayerToggled] with the new visibility; only when it returns
 * true does the toggle take the new state (false: the listener handled the tap otherwise).
 */
class PoisLayerAdapter(
    private val context: Context,
    private val onLayerToggled: (PoisLayer, Boolean) -> Boolean
) : RecyclerView.Adapter<MapLayerOptionViewHolder>() {

    /**
     * The items are changed in place (visible), so the caller's list sees the toggled state too.
     */
    private var items: List<PoisLayerItem> = emptyList()

    fun setItems(items: List<PoisLayerItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MapLayerOptionViewHolder(context, parent)

    override fun onBindViewHolder(holder: MapLayerOptionViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item.icon, PoiResourceMapper.getLayerLabelRes(item.poisLayer), item.visible) {
            val visible = !item.visible
            // When the listener returns false, both the item and its tile keep the old state.
            if (onLayerToggled(item.poisLayer, visible)) {
                item.visible = visible
                // Uses the position at tap time, not the one captured at bind.
                notifyItemChanged(holder.bindingAdapterPosition)
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
