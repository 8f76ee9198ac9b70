/*
 * Detail-list row linking to one stage. It shows the stage number zero-padded, a label and a
 * distance value in the given foreground and background colors, and passes taps on the whole row
 * to the supplied listener. Its itemId is derived from the stage number, while equals compares the
 * label, the distance and both colors.
 */
package app.detail.items

import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import android.view.View
import android.widget.TextView
import ch.syritra.R

class StageLinkItem(
    private val stageNumber: Int,
    private val label: String,
    private val distanceValue: String,
    private val foregroundColor: Int,
    private val backgroundColor: Int,
    private val clickListener: View.OnClickListener
) : DetailItem() {
    override val layout = R.layout.item_stage_detail_stage_link

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares against the exact class, so an instance of a subclass never equals a
        // StageLinkItem.
        if (other?.javaClass != StageLinkItem::class.java) return false

        other as StageLinkItem
        if (label != other.label) return false
        if (distanceValue != other.distanceValue) return false
        if (foregroundColor != other.foregroundColor) return false
        if (backgroundColor != other.backgroundColor) return false
        return true
    }

    override val itemId: Long get() {
        // Offsets the stage number by 100, so stage 3 gets id 103.
        return stageNumber + 100L
    }

    override fun bind(viewHolder: DetailViewHolder) {
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views sharing the same background.
        viewHolder.itemView.background.mutate().setTint(backgroundColor)
        viewHolder.itemView.findViewById<TextView>(R.id.stage_detail_item_stage_number).apply {
            setTextColor(foregroundColor)
            // Pads to at least two digits: 3 becomes "03", while 123 stays "123".
            text = String.format("%02d", stageNumber)
        }
        viewHolder.itemView.findViewById<TextView>(R.id.stage_detail_item_label).text = label
        viewHolder.itemView.findViewById<TextView>(R.id.stage_detail_item_distance_value).text =
            distanceValue
        viewHolder.itemView.setOnClickListener(clickListener)
    }
}
