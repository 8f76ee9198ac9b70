/*
 * Fills one route row: the wrapped route's icon is decoded from a Base64 string into a bitmap, the
 * title is localized, and the description is either a reformatted start date for slowUp events or
 * "start → end" otherwise. A zero-padded stage number appears only when the route has one. Tapping
 * the row hands the whole RouteWithIcon to the callback's onRouteShownOnMap.
 */
package app.list.label

import android.view.View
import android.widget.TextView
import app.bottomsheet.DateFormatter
import ch.syritra.R
import ch.syritra.R.id as ViewIds
import ch.syritra.extensions.decodeBase64Bitmap
import ch.syritra.extensions.getLocalizedText
import ch.syritra.views.WebImageView
import adapter.SearchListItem
import adapter.SimpleViewHolder
import app.routelist.RouteListFragment
import app.route.RouteWithIcon
import java.util.Locale

class RouteMultiselectItem(
  private val routeWithIcon: RouteWithIcon,
  private val onClickListener: RouteListFragment.RouteCallback,
  private val isSlowupEvent: Boolean,
  private val colorTypeForeground: Int
) : SearchListItem() {

  override fun getLayoutId() = R.layout.item_route_multiselect

  private fun onRouteClicked(view: View) {
    onClickListener.onRouteShownOnMap(routeWithIcon)
  }

  /**
   * Updates UI-elements
   * @see SearchListItem.bind
   */
  override fun bind(viewHolder: SimpleViewHolder) {
    val route = routeWithIcon.route

    // The whole row is the click target; the clicked view passed to onRouteClicked is ignored.
    viewHolder.containerView.setOnClickListener(::onRouteClicked)

    // Icon
    viewHolder.findView<WebImageView>(ViewIds.item_multi_route_icon).apply {
      setImageBitmap(routeWithIcon.icon.decodeBase64Bitmap())
    }

    // Title
    viewHolder.findView<TextView>(ViewIds.item_multi_route_title).apply {
      text = route.title.getLocalizedText(viewHolder.context)
    }

    // Routedescription
    viewHolder.findView<TextView>(ViewIds.item_multi_route_description)
      .apply {
        // The locale comes from the language_parameter string resource rather than the device
        // default, so weekday and month names follow the app's language.
        val locale: Locale =
          Locale(viewHolder.context.getString(R.string.language_parameter))
        // For slowUp events, route.start must be in the form yyyy-MM-dd; it becomes the weekday,
        // day, full month name and year.
        text = if (isSlowupEvent) {
          // Date
          DateFormatter.convertDatePattern(
            route.start,
            "yyyy-MM-dd",
            "EEEE, dd. MMMM yyyy",
            locale
          )
        } else {
          "${route.start} → ${route.end}"
        }
      }

    viewHolder.findView<TextView>(ViewIds.item_multi_route_stage_number)
      .apply {
        if (route.stageId != null) {
          // Pads to two digits, e.g. stage 3 shows "03" while 12 stays "12".
          text = String.format(Locale.getDefault(), "%02d", route.stageId)
          setTextColor(colorTypeForeground)
          visibility = View.VISIBLE
        } else {
          // GONE also frees the number's layout space.
          visibility = View.GONE
        }
      }
  }
}
