/*
 * Shows a colored section heading: bind writes the label and applies the text color as given.
 */
package cyraro.items

import android.widget.TextView
import androidx.annotation.ColorInt
import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import ch.syritra.R

/**
 * As a data class, two headers are equal only when both the label and the color match.
 */
data class GtkHeaderItem(
    private val labelString: String,
    @ColorInt private val color: Int,
) : DetailItem() {
    override val layout = R.layout.item_gtk_header

    override fun bind(viewHolder: DetailViewHolder) {
        val labelTextView = viewHolder.findViewById<TextView>(R.id.gtk_header_text)
        labelTextView.text = labelString
        // color is a resolved color int, not a resource id.
        labelTextView.setTextColor(color)
    }
}
