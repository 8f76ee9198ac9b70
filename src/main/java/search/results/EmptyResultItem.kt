package search.results

import android.widget.TextView
import androidx.annotation.StringRes
import ch.syritra.R
import adapter.SearchListItem
import adapter.SimpleViewHolder

/**
 * Row telling that a group of search results is empty.
 */
data class EmptyResultItem(@StringRes private val text: Int) : SearchListItem() {

    override fun getLayoutId(): Int {
        return R.layout.list_empty_result
    }

    override fun bind(viewHolder: SimpleViewHolder) {
        // As a data class, equality compares only the text resource, so equal texts mean equal
        // rows.
        viewHolder.findView<TextView>(R.id.list_empty_text).setText(text)
    }
}
