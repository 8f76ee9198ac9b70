/*
 * List row that shows one label string. bind expects the view inflated from getLayoutId to provide
 * SingleTextBinding's text view.
 */
package app.regulation

import adapter.SearchListItem
import adapter.SimpleViewHolder
import ch.syritra.R
import app.ui.binding.SingleTextBinding

class RegulationLabelItem(private val label: String) : SearchListItem() {
    override fun bind(viewHolder: SimpleViewHolder) {
        val binding = SingleTextBinding.bind(viewHolder.getView())
        binding.textView.setText(label)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_regulation_label
    }
}
