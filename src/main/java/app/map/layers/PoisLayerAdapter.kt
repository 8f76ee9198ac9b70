package app.map.layers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.PoiResourceMapper
import ch.syritra.R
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
) : RecyclerView.Adapter<PoisLayerAdapter.ViewHolder>() {

    private var items: List<PoisLayerItem> = emptyList()

    fun setItems(items: List<PoisLayerItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_map_layer_option, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.icon.setImageResource(item.icon)
        holder.label.setText(PoiResourceMapper.getLayerLabelRes(item.poisLayer))
        holder.itemView.isSelected = item.visible
        holder.itemView.setOnClickListener {
            val visible = !item.visible
            if (onLayerToggled(item.poisLayer, visible)) {
                item.visible = visible
                notifyItemChanged(holder.bindingAdapterPosition)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.map_layer_option_icon)
        val label: TextView = view.findViewById(R.id.map_layer_option_label)
    }
}
