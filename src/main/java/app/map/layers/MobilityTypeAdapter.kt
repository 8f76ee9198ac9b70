/*
 * Shows a season-filtered grid of activity types. setItems stores the full list and setSeason the
 * season; both rerun applySeason, which rebuilds the shown list from the full one, so either may
 * come first. The selection is kept apart from the lists and survives a season change. A tap on an
 * unselected tile selects it, then reports it.
 */
package app.map.layers

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.MobilityResources
import ch.syritra.R
import ch.syritra.map.Season
import ch.syritra.shared.database.MobilityType

/** One activity type of the layer sheet with its button icon. */
data class MobilityTypeItem(val mobilityType: MobilityType, @DrawableRes val icon: Int)

/**
 * Grid of the activity types of the current season (the base map, NONE, in both); the selected
 * type is highlighted and a tap on another one selects it and reports it.
 */
class MobilityTypeAdapter(
    private val context: Context,
    private val onMobilityTypeSelected: (MobilityType) -> Unit
) : RecyclerView.Adapter<MapLayerOptionViewHolder>() {

    /**
     * Unfiltered list from setItems; items is derived from it and is what positions index.
     */
    private var allItems: List<MobilityTypeItem> = emptyList()
    private var items: List<MobilityTypeItem> = emptyList()
    /**
     * Summer until setSeason runs, so items set first show the summer types and NONE.
     */
    private var season: Season = Season.SUMMER
    private var selectedMobilityType: MobilityType? = null

    fun setItems(items: List<MobilityTypeItem>) {
        allItems = items
        applySeason()
    }

    fun setSeason(season: Season) {
        this.season = season
        applySeason()
    }

    fun setSelectedMobilityType(mobilityType: MobilityType?) {
        selectedMobilityType = mobilityType
        notifyDataSetChanged()
    }

    private fun applySeason() {
        val winter = season == Season.WINTER
        // NONE passes in every season; another type passes when its winter flag matches the
        // season, e.g. in WINTER a winter type stays and a summer type is dropped.
        items = allItems.filter {
            it.mobilityType == MobilityType.NONE || MobilityResources.isWinterType(it.mobilityType) == winter
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = MapLayerOptionViewHolder(context, parent)

    override fun onBindViewHolder(holder: MapLayerOptionViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item.icon, MobilityResources.getActivityTitle(item.mobilityType), item.mobilityType == selectedMobilityType) {
            // A tap on the selected tile does nothing; otherwise the highlight moves before the
            // listener hears of it.
            if (item.mobilityType != selectedMobilityType) {
                setSelectedMobilityType(item.mobilityType)
                onMobilityTypeSelected(item.mobilityType)
            }
        }
    }

    override fun getItemCount(): Int = items.size
}

/** A tile of the layer sheet's grids: icon, label, selected plate and tap. */
class MapLayerOptionViewHolder(context: Context, parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_map_layer_option, parent, false)) {
    private val icon: ImageView = itemView.findViewById(R.id.map_layer_option_icon)
    private val label: TextView = itemView.findViewById(R.id.map_layer_option_label)

    fun bind(@DrawableRes iconRes: Int, @StringRes labelRes: Int, selected: Boolean, onClick: () -> Unit) {
        icon.setImageResource(iconRes)
        label.setText(labelRes)
        itemView.isSelected = selected
        // Replaced on every bind, so a recycled tile runs only its current item's action.
        itemView.setOnClickListener { onClick() }
    }
}
