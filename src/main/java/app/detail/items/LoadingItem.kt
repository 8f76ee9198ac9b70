/*
 * Carries no data: bind does nothing, and every LoadingItem equals any other and hashes to its
 * layout id.
 */
package app.detail.items

import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import ch.syritra.R

/**
 * Progress row shown while the route details load.
 */
class LoadingItem : DetailItem() {
    override val layout = R.layout.list_detail_loading

    override fun bind(viewHolder: DetailViewHolder) {}

    override fun equals(other: Any?): Boolean = other is LoadingItem

    override fun hashCode() = layout
}
