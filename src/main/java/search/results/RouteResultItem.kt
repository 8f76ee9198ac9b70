/*
 * Search-result row for a route. Bind fills the icon, the localized title, a start-to-end
 * description and an optional stage number from the RouteWithIcon. Any tap on the row passes that
 * same RouteWithIcon to the listener's onRouteClick.
 */
package search.results

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import ch.syritra.R
import ch.syritra.extensions.decodeBase64Bitmap
import ch.syritra.extensions.getLocalizedText
import ch.syritra.views.WebImageView
import app.route.RouteWithIcon
import adapter.SearchListItem
import adapter.SimpleViewHolder
import ui.search.SearchFragment.SearchResultListener
import java.util.Locale

class RouteResultItem(
    private val routeWithIcon: RouteWithIcon,
    private val onClickListener: SearchResultListener,
    @ColorInt private val colorTypeForeground: Int
) : SearchListItem() {
    
    override fun getLayoutId(): Int {
        return R.layout.item_result_route
    }
    
    override fun bind(viewHolder: SimpleViewHolder) {
        val route = routeWithIcon.route
        viewHolder.containerView.setOnClickListener {
            onRouteClicked(it)
        }
        // Icon
        val imageView = viewHolder.findView(R.id.item_result_route_icon) as WebImageView
        // The icon string is decoded to a bitmap with decodeBase64Bitmap on each bind.
        imageView.setImageBitmap(routeWithIcon.icon.decodeBase64Bitmap())
        // Title
        val titleView = viewHolder.findView(R.id.item_result_route_title) as TextView
        titleView.text = route.title.getLocalizedText(viewHolder.context)
        // Description
        val description = route.start + " \u2192 " + route.end
        (viewHolder.findView(R.id.item_result_route_description) as TextView).text = description
        // Stage number
        val stageNumberView =
            viewHolder.findView(R.id.item_result_route_stage_number) as TextView
        if (route.stageId != null) {
            // The stage id is zero-padded to two digits in the default locale, so 3 becomes "03"
            // and 12 stays "12". It is tinted with the colour given to the constructor.
            val stageNumber = String.format(Locale.getDefault(), "%02d", route.stageId)
            stageNumberView.text = stageNumber
            stageNumberView.setTextColor(colorTypeForeground)
            stageNumberView.visibility = View.VISIBLE
        } else {
            // Without a stage id, the view is hidden and takes no layout space.
            stageNumberView.visibility = View.GONE
        }
    }
    
    private fun onRouteClicked(view: View) {
        onClickListener.onRouteClick(routeWithIcon)
    }
}
