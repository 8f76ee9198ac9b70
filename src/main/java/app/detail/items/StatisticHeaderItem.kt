package app.detail.items

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import ch.syritra.R

/**
 * Header of a statistics section in the colour of the route type, with an optional value
 * (a total time or height) at its end.
 */
data class StatisticHeaderItem(
    @StringRes val titleRes: Int,
    val value: String?,
    @ColorInt val backgroundColor: Int,
) : DetailItem() {
    override val layout = R.layout.list_detail_statistic_header

    /**
     * The id is the title resource, so headers with the same title share an id.
     */
    override val itemId: Long get() = titleRes.toLong()

    override fun bind(viewHolder: DetailViewHolder) {
        viewHolder.itemView.setBackgroundColor(backgroundColor)
        viewHolder.findViewById<TextView>(R.id.list_detail_title).setText(titleRes)
        viewHolder.findViewById<TextView>(R.id.list_detail_value).apply {
            text = value
            // Only null hides the value; an empty string keeps the view visible.
            visibility = if (value == null) View.GONE else View.VISIBLE
        }
    }
}
