/*
 * A detail row with one button that hands the clicked view to onClick.
 */
package app.detail.items

import android.view.View
import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import ch.syritra.R

/**
 * Button that opens the event's web page.
 */
class ActionButtonItem(private val onClick: (View) -> Unit) : DetailItem() {
    override val layout = R.layout.list_detail_action_button

    override fun bind(viewHolder: DetailViewHolder) {
        viewHolder.findViewById<View>(R.id.list_detail_action_button).setOnClickListener { onClick(it) }
    }

    /**
     * Any two ActionButtonItems are equal and share the layout id as hash, whatever onClick they
     * hold.
     */
    override fun equals(other: Any?): Boolean = other is ActionButtonItem

    override fun hashCode() = layout
}
