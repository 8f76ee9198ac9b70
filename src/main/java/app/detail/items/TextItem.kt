/*
 * A title-and-text row of the detail page, which hides each view whose string is empty or null.
 */
package app.detail.items

import android.view.View
import android.widget.TextView
import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import ch.syritra.R

/**
 * A title and a text of the detail page; a missing one is hidden.
 */
data class TextItem(val title: String?, val text: String?) : DetailItem() {
    override val layout = R.layout.list_detail_text

    /**
     * Built from the joined strings, where Kotlin prints a null as "null", so TextItem(null, "a")
     * gets the same id as TextItem("null", "a").
     */
    override val itemId: Long get() = (title + text).hashCode().toLong()

    override fun bind(viewHolder: DetailViewHolder) {
        viewHolder.findViewById<TextView>(R.id.list_detail_title).setTextOrGone(title)
        viewHolder.findViewById<TextView>(R.id.list_detail_text).setTextOrGone(text)
    }

    private fun TextView.setTextOrGone(value: String?) {
        text = value
        // An empty string hides the view just as null does, though the text is still set first.
        visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
