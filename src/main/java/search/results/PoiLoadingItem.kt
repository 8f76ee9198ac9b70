/*
 * Search-result row that only shows the loading layout; bind leaves the view unchanged.
 */
package search.results

import ch.syritra.R
import adapter.SearchListItem
import adapter.SimpleViewHolder

class PoiLoadingItem : SearchListItem() {
    
    override fun getLayoutId(): Int {
        return R.layout.item_result_loading
    }
    
    override fun bind(viewHolder: SimpleViewHolder) {}
}
