/*
 * Detail-list row showing a label and an optional value, with the caller-supplied id used as
 * itemId. A styleLight flag greys both texts, and equality covers id, label, value and that flag.
 */
package app.detail.items

import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import android.widget.TextView
import ch.syritra.R

class ValueItem() : DetailItem() {
    private var id: Long = 0L
    /**
     * Only the secondary constructors assign this; reading it on an instance built with the empty
     * constructor alone throws, because it is lateinit.
     */
    private lateinit var label: String
    private var value: String? = null
    private var styleLight: Boolean = false

    /**
     * Leaves styleLight false, so the texts keep their layout colors.
     */
    constructor(id: Long, label: String, value: String?) : this() {
        this.id = id
        this.label = label
        this.value = value
    }

    constructor(id: Long, label: String, value: String?, styleLight: Boolean) : this() {
        this.id = id
        this.label = label
        this.value = value
        this.styleLight = styleLight
    }

    override val layout = R.layout.item_stage_detail_value_line

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares runtime classes, so an instance is equal only to one of exactly the same class.
        if (other?.javaClass != this.javaClass) return false

        other as ValueItem
        if (value != other.value) return false
        if (id != other.id) return false
        if (label != other.label) return false
        if (styleLight != other.styleLight) return false
        return true
    }

    override val itemId: Long get() {
        return id
    }

    override fun bind(viewHolder: DetailViewHolder) {
        viewHolder.itemView.findViewById<TextView>(R.id.stage_detail_item_label).apply {
            text = label
            if (styleLight) {
                setTextColor(viewHolder.itemView.context.getColor(R.color.grey_02))
            }
        }
        viewHolder.itemView.findViewById<TextView>(R.id.stage_detail_item_value).apply {
            // A null value is accepted here and TextView shows it as empty text.
            text = value
            if (styleLight) {
                setTextColor(viewHolder.itemView.context.getColor(R.color.grey_02))
            }
        }
    }
}
