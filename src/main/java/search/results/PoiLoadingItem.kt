package search.results

import ch.syritra.R
import ui.list.SearchListItem
import ui.list.SimpleViewHolder

class PoiLoadingItem : SearchListItem() {
    
    override fun layoutId(): Int {
        return R.layout.item_result_loading
    }
    
    /**
     * Nothing to bind, because the layout alone shows the loading state.
     */
    override fun bind(viewHolder: SimpleViewHolder) {}
}
