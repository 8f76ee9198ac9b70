/*
 * A legend row without data; list_divider is drawn as it is.
 */
package legenditem

import adapter.SearchListItem
import adapter.SimpleViewHolder
import ch.syritra.R

/**
 * Line between legend sections.
 */
class LegendDivider : SearchListItem() {

    override fun getLayoutId() = R.layout.list_divider

    override fun bind(holder: SimpleViewHolder) {}
}
