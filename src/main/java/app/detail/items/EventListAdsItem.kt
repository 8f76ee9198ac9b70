/*
 * List row that only inflates the fixed ads layout; bind leaves the view untouched.
 */
package app.detail.items

import adapter.SearchListItem
import adapter.SimpleViewHolder
import ch.syritra.R

class EventListAdsItem : SearchListItem() {
    override fun getLayoutId() = R.layout.item_event_list_ads
    override fun bind(viewHolder: SimpleViewHolder) {}
}
