/*
 * Binds a title and an optional icon into list_legend_header. The secondary constructor takes both
 * from MobilityResources for a route type.
 */
package legenditem

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import adapter.SearchListItem
import adapter.SimpleViewHolder
import app.bottomsheet.MobilityResources
import ch.syritra.R
import ch.syritra.shared.database.MobilityType

/**
 * Section title of a legend, with an optional icon before it.
 */
class LegendHeader(@StringRes private val title: Int, @DrawableRes private val icon: Int? = null) : SearchListItem() {

    /** The block of one route type: its title and legend icon. */
    constructor(mobilityType: MobilityType) :
        this(MobilityResources.getActivityTitle(mobilityType), MobilityResources.getLegendIcon(mobilityType))

    override fun getLayoutId() = R.layout.list_legend_header

    override fun bind(holder: SimpleViewHolder) {
        holder.findView<TextView>(R.id.list_legend_title).setText(title)
        val iconView = holder.findView<ImageView>(R.id.list_legend_icon)
        // Both null and 0 mean no icon, since 0 is never a valid resource id.
        if (icon != null && icon != 0) {
            iconView.setImageResource(icon)
            // Both branches set the visibility so that a reused view doesn't keep the previous
            // row's state.
            iconView.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the title takes the icon's place.
            iconView.visibility = View.GONE
        }
    }
}
