/*
 * Shows a search result's label and sublabel and, on tap, hands the whole result model to the
 * listener. Equality compares label, sublabel and both coordinates.
 */
package search.results

import android.view.View
import android.widget.TextView
import ch.syritra.R
import ch.syritra.search.model.SearchResultModel
import adapter.SearchListItem
import adapter.SimpleViewHolder
import ui.search.SearchFragment.SearchResultListener

/**
 * A place found by the location search; a tap shows it on the map.
 */
class LocationResultItem(
    private val location: SearchResultModel,
    private val listener: SearchResultListener
) : SearchListItem() {

    override fun getLayoutId(): Int {
        return R.layout.list_location_result
    }

    override fun bind(viewHolder: SimpleViewHolder) {
        viewHolder.containerView.setOnClickListener { listener.onLocationClick(location) }
        viewHolder.findView<TextView>(R.id.list_result_title).text = location.label
        viewHolder.findView<TextView>(R.id.list_result_subtitle).apply {
            text = location.sublabel
            // A null or empty sublabel hides the subtitle view completely, so a one-line result
            // keeps no empty second line.
            visibility = if (location.sublabel.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    override fun equals(other: Any?) = other is LocationResultItem && other.location.label == location.label &&
        other.location.sublabel == location.sublabel && other.location.x == location.x && other.location.y == location.y

    /**
     * Hashing fewer fields than equals compares stays consistent: results with the same label but
     * other coordinates only collide.
     */
    override fun hashCode() = location.label.hashCode()
}
