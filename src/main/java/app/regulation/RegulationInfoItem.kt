/*
 * List row that shows an optional title above body text in the regulation info layout.
 */
package app.regulation

import adapter.SearchListItem
import adapter.SimpleViewHolder
import android.view.View
import ch.syritra.R
import app.ui.binding.InfoBinding

class RegulationInfoItem(private val title: String?, private val text: String) : SearchListItem() {
    override fun bind(viewHolder: SimpleViewHolder) {
        val binding = InfoBinding.bind(viewHolder.getView())
        // A null or empty title hides its view so no blank gap remains; setText still runs with
        // that value.
        binding.infoTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.infoTitle.setText(title)
        binding.text.setText(text)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_regulation_info
    }
}
