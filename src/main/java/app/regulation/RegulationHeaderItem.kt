/*
 * List row that binds a fixed title and text into the regulation header layout. bind expects the
 * view inflated from getLayoutId to match HeaderBinding.
 */
package app.regulation

import adapter.SearchListItem
import adapter.SimpleViewHolder
import ch.syritra.R
import app.ui.binding.HeaderBinding

class RegulationHeaderItem(private val title: String, private val text: String) : SearchListItem() {
    override fun bind(viewHolder: SimpleViewHolder) {
        val binding = HeaderBinding.bind(viewHolder.getView())
        binding.title.setText(title)
        binding.text.setText(text)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_regulation_header
    }
}
