package app.detail.items

import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import ch.syritra.R

/**
 * Line that ends a section of the detail page.
 */
class DividerItem : DetailItem() {
    override val layout = R.layout.list_divider

    override fun bind(viewHolder: DetailViewHolder) {}

    /**
     * Stateless, so every divider equals every other; hashCode returns the layout.
     */
    override fun equals(other: Any?): Boolean = other is DividerItem

    override fun hashCode() = layout
}
