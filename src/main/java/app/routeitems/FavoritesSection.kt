/*
 * Binds the favourites header from its constructor values: the icon, the title colour and the
 * number of favourites, plus a hint that appears only while the favourites list is empty.
 */
package app.routeitems

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import adapter.SearchListItem
import adapter.SimpleViewHolder
import app.routelist.RouteListFragment.RouteCallback
import ch.syritra.R

/**
 * Header of the favourite routes, which follow it in the list; without favourites it tells how
 * to add one.
 */
class FavoritesSection(
    @ColorInt private val color: Int,
    private val callback: RouteCallback,
    private val favorites: List<RouteItem>,
    @StringRes private val emptyMessage: Int,
    @DrawableRes private val icon: Int,
) : SearchListItem() {

    override fun getLayoutId() = R.layout.list_favorites_section

    override fun bind(holder: SimpleViewHolder) {
        holder.findView<ImageView>(R.id.list_section_icon).setImageResource(icon)
        holder.findView<TextView>(R.id.list_section_title).setTextColor(color)
        holder.findView<TextView>(R.id.list_section_count).text = favorites.size.toString()
        holder.findView<TextView>(R.id.list_empty_text).apply {
            setText(emptyMessage)
            // The hint text is always set but hidden whenever there is at least one favourite,
            // e.g. a count of 2 shows the header with no hint.
            visibility = if (favorites.isEmpty()) View.VISIBLE else View.GONE
        }
    }
}
