/*
 * An empty separator row with nothing to bind; any two dividers compare equal.
 */
package cyraro.items

import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import ch.syritra.R

class GtkDividerItem : DetailItem() {
    override val layout = R.layout.item_gtk_divider

    override fun bind(viewHolder: DetailViewHolder) {
    }

    override fun equals(other: Any?): Boolean = other is GtkDividerItem
}
