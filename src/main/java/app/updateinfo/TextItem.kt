/*
 * A list row that shows styled text in its root TextView, with tappable links.
 */
package app.updateinfo

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.annotation.LayoutRes
import adapter.SearchListItem
import adapter.SimpleViewHolder
import ch.syritra.R

class TextItem(private val text: Spannable) : SearchListItem() {
    @LayoutRes
    override fun getLayoutId() = R.layout.item_update_info_text

    override fun bind(holder: SimpleViewHolder?) {
        (holder?.getView() as? TextView)?.apply {
            // The qualified name is needed because inside apply a bare text would mean the
            // TextView's own property.
            text = this@TextItem.text
            movementMethod = LinkMovementMethod()
        }
    }
}
