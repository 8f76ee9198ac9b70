/*
 * A list row that puts styled text into the TextView with id item_update_info_list_text inside its
 * layout and makes its links tappable.
 */
package app.updateinfo

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.annotation.LayoutRes
import adapter.SearchListItem
import adapter.SimpleViewHolder
import ch.syritra.R

class ListTextItem(private val text: Spannable) : SearchListItem() {
    @LayoutRes
    override fun getLayoutId() = R.layout.item_update_info_list_text

    override fun bind(holder: SimpleViewHolder?) {
        (holder?.findView(R.id.item_update_info_list_text) as TextView?)?.let {
            it.text = text
            // Without a movement method, link spans are drawn but ignore taps.
            it.movementMethod = LinkMovementMethod()
        }
    }
}
