/*
 * Detail-list row that shows a single URL as text; tapping that text fires an ACTION_VIEW intent
 * for the URL from the row's context. Every instance reports id 200, and two items are equal when
 * their URL strings match.
 */
package app.detail.items

import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import ch.syritra.R

class UrlItem(
    private val url: String
) : DetailItem() {

    override val layout = R.layout.item_stage_detail_link

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != UrlItem::class.java) return false

        other as UrlItem
        if (url != other.url) return false
        return true
    }

    override val itemId = 200L

    override fun bind(viewHolder: DetailViewHolder) {
        // A local function, so the click handler captures url and this view holder; the view
        // parameter exists only to match the OnClickListener signature.
        fun openLink(@Suppress("UNUSED_PARAMETER") view: View) {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            viewHolder.itemView.context.startActivity(browserIntent)
        }

        viewHolder.itemView.findViewById<TextView>(R.id.link).also {
            it.setOnClickListener(::openLink)
            it.text = url
        }
    }
}
