/*
 * A list row that shows a fixed date string, set as the text of its root view when that view is a
 * TextView.
 */
package app.updateinfo

import android.widget.TextView
import androidx.annotation.LayoutRes
import adapter.SearchListItem
import adapter.SimpleViewHolder
import ch.syritra.R

class DateTagItem(private val dateTag: String) : SearchListItem() {
    @LayoutRes
    override fun getLayoutId() = R.layout.item_update_info_date_tag

    override fun bind(holder: SimpleViewHolder?) {
        (holder?.getView() as? TextView)?.text = dateTag
    }
}
