package app.routeitems

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import adapter.SearchListItem
import adapter.SimpleViewHolder
import app.routelist.RouteListFragment.RouteCallback
import ch.syritra.R

/**
 * Header of one route category with its number of routes. A tap shows the category's routes below
 * it; the only category of a list shows them at once.
 */
class RouteSection(
    @ColorInt private val color: Int,
    private val callback: RouteCallback,
    private val title: String,
    private val numberOfRoutes: String,
    private val routes: List<RouteItem>,
    private val isOnlySection: Boolean,
) : SearchListItem() {
    /**
     * Kept in the item, not the holder, so the state survives rebinding and recycling.
     */
    private var expanded = false

    override fun getLayoutId() = R.layout.list_route_section

    override fun bind(holder: SimpleViewHolder) {
        holder.findView<TextView>(R.id.list_section_title).apply {
            text = title
            setTextColor(color)
        }
        holder.findView<TextView>(R.id.list_section_count).text = numberOfRoutes
        val arrow = holder.findView<ImageView>(R.id.list_section_arrow)
        // Points down (180°) while the routes are shown.
        arrow.rotation = if (expanded) 180f else 0f
        holder.containerView.setOnClickListener {
            // routes already shown are only refreshed; the others are inserted below the header
            callback.onRouteItemsChanged(routes, holder.bindingAdapterPosition, expanded)
            expanded = true
            arrow.rotation = 180f
        }
        // The only section opens itself on its first bind. The flag keeps a rebind from inserting
        // its routes a second time.
        if (isOnlySection && !expanded) {
            expanded = true
            arrow.rotation = 180f
            // False, because the routes are not in the list yet and have to be inserted.
            callback.onRouteItemsChanged(routes, holder.bindingAdapterPosition, false)
        }
        // The only section has no arrow, since its routes are shown from the start.
        arrow.visibility = if (isOnlySection) View.GONE else View.VISIBLE
    }
}
