/*
 * Search-result row for one POI. Bind fills the title, the optional subtitle and the icon from the
 * PoiSearchResult. A tap converts that result into a Poi, using the language string resource, and
 * hands it to the listener.
 */
package search.results

import android.setTextOrHide
import ch.syritra.R
import ch.syritra.search.model.PoiSearchResult
import app.bottomsheet.MapIcons.getPoiSearchIcon
import app.bottomsheet.MapIcons.getExtendedRouteTypeIconId
import app.ui.binding.ItemResultPoiBinding
import adapter.SearchListItem
import adapter.SimpleViewHolder
import ui.search.SearchFragment.SearchResultListener
import android.view.View

class PoiResultItem(
    private val poi: PoiSearchResult,
    private val listener: SearchResultListener
) : SearchListItem() {
    
    override fun getLayoutId(): Int {
        return R.layout.item_result_poi
    }
    
    override fun bind(viewHolder: SimpleViewHolder) {
        val binding = ItemResultPoiBinding.bind(viewHolder.containerView)
        binding.root.setOnClickListener {
            onPoiClicked(viewHolder, it)
        }
        binding.itemResultPoiLabel.setText(poi.title)
        binding.itemResultPoiSubtitle.setTextOrHide(poi.subtitle)
        val context = binding.root.context
        // A non-null extendedRouteType takes precedence, and the icon comes from a resource id for
        // that type; otherwise a drawable is built from the whole POI.
        if (poi.extendedRouteType != null) {
            binding.itemResultPoiIcon.setImageResource(getExtendedRouteTypeIconId(context, poi.extendedRouteType))
        } else {
            binding.itemResultPoiIcon.setImageDrawable(getPoiSearchIcon(context, poi))
        }
    }
    
    private fun onPoiClicked(viewHolder: SimpleViewHolder, view: View) {
        val context = viewHolder.context
        val language = context.getString(R.string.language_parameter)
        val foundPoi = poi.toPoi(language)
        // If toPoi returns null, the tap is ignored and the listener is not called.
        if (foundPoi != null) {
            listener.onPoiClick(foundPoi)
        }
    }
}
