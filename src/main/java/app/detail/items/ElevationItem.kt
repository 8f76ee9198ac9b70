/*
 * Being a data class, two rows with the same ascent and descent texts are equal; bind puts both
 * strings into their views unchanged.
 */
package app.detail.items

import android.widget.TextView
import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import ch.syritra.R

/**
 * Ascent and descent of a route, already formatted.
 */
data class ElevationItem(val ascent: String, val descent: String) : DetailItem() {
    override val layout = R.layout.list_detail_elevation

    override fun bind(viewHolder: DetailViewHolder) {
        viewHolder.findViewById<TextView>(R.id.list_detail_ascent).text = ascent
        viewHolder.findViewById<TextView>(R.id.list_detail_descent).text = descent
    }
}
