/*
 * A placeholder row for loading, with a timeout of 600 and nothing to bind; all instances compare
 * equal.
 */
package cyraro.items

import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import ch.syritra.R

class GtkLoadingItem : DetailItem() {
    override val timeout = 600L
    override val layout = R.layout.item_gtk_loading

    override fun bind(viewHolder: DetailViewHolder) {
    }

    override fun equals(other: Any?): Boolean = other is GtkLoadingItem
}
