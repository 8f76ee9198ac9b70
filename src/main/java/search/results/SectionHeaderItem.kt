package search.results

import android.widget.TextView
import androidx.annotation.StringRes
import ch.syritra.R
import adapter.SearchListItem
import adapter.SimpleViewHolder

/**
 * Title of one group of search results (places, routes, searched terms ...).
 */
data class SectionHeaderItem(@StringRes private val title: Int) : SearchListItem() {

    override fun getLayoutId(): Int {
        return R.layout.list_section_header
    }

    override fun bind(viewHolder: SimpleViewHolder) {
        // As a data class, two headers with the same title resource are equal.
        viewHolder.findView<TextView>(R.id.list_section_title).setText(title)
    }
}
