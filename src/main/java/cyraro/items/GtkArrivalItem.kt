/*
 * Renders one arrival as a tappable row. bind fills the layout with the arrival title, attaches
 * the caller's listener to the group view, and sets a map marker icon looked up from the arrival's
 * poi.
 */
package cyraro.items

import android.view.View
import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import app.bottomsheet.MapIcons
import app.ui.binding.GtkArrivalLinkBinding
import ch.syritra.R
import ch.syritra.detail.cyraro.models.GtkItemArrival

data class GtkArrivalItem(
    private val arrival: GtkItemArrival,
    private val onClickListener: View.OnClickListener,
) : DetailItem() {
    override val layout = R.layout.item_gtk_arrival

    override fun bind(viewHolder: DetailViewHolder) {
        val binding = GtkArrivalLinkBinding.bind(viewHolder.containerView)
        val context = binding.root.context
        binding.label.text = arrival.title
        binding.group.setOnClickListener(onClickListener)
        // The poi is converted with the app's language_parameter string before its marker icon id
        // is looked up.
        binding.icon.setImageResource(MapIcons.getPoiMarkerIconId(context, arrival.poi.toPoi(context.getString(R.string.language_parameter))))
    }
}
