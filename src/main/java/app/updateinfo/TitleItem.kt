/*
 * A list row that shows a styled title in its root TextView, with tappable links.
 */
package app.updateinfo

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.annotation.LayoutRes
import adapter.SearchListItem
import adapter.SimpleViewHolder
import ch.syritra.R

class TitleItem(private val title: Spannable) : SearchListItem() {
    @LayoutRes
    override fun getLayoutId() = R.layout.item_update_info_title

    override fun bind(holder: SimpleViewHolder?) {
        (holder?.getView() as? TextView)?.apply {
            // Leading and trailing whitespace, such as a trailing line break, is cut before
            // display.
            text = title.trim()
            movementMethod = LinkMovementMethod()
        }
    }
}
