/*
 * Search-result row that shows an error message and hands its retry button to the listener's clear
 * action.
 */
package search.results

import app.ui.binding.ErrorViewBinding
import ch.syritra.R
import adapter.SearchListItem
import adapter.SimpleViewHolder
import ui.search.SearchFragment.SearchResultListener

class PoiErrorItem(private val listener: SearchResultListener) : SearchListItem() {
    
    override fun getLayoutId(): Int {
        return R.layout.item_error
    }
    
    override fun bind(viewHolder: SimpleViewHolder) {
        val binding = ErrorViewBinding.bind(viewHolder.containerView)
        val errorView = binding.errorView
        val context = binding.root.context
        errorView.setText(context.getString(R.string.search_error_text))
        // Tapping retry calls onClearClick on the listener; no other callback is used.
        errorView.setOnRetryClickListener { listener.onClearClick() }
    }
}
