/*
 * Shows a past search term and, on tap, passes that term to the listener. Two rows are equal when
 * their terms match, whatever listener each holds.
 */
package search.results

import android.widget.TextView
import ch.syritra.R
import adapter.SearchListItem
import adapter.SimpleViewHolder
import ui.search.SearchFragment.SearchResultListener

/**
 * A term searched before; a tap searches it again.
 */
class HistoryResultItem(
    private val term: String,
    private val listener: SearchResultListener
) : SearchListItem() {

    override fun getLayoutId(): Int {
        return R.layout.list_history_result
    }

    override fun bind(viewHolder: SimpleViewHolder) {
        viewHolder.containerView.setOnClickListener { listener.onSearchTermClick(term) }
        viewHolder.findView<TextView>(R.id.list_result_title).text = term
    }

    override fun equals(other: Any?) = other is HistoryResultItem && other.term == term

    /**
     * Hashes the term alone, matching equals, so equal rows always share a hash.
     */
    override fun hashCode() = term.hashCode()
}
