/*
 * Builds a legend row from a string resource and an optional drawable. The label is always set.
 * The icon view shows the drawable, or is taken out of the layout when no icon is given.
 */
package legenditem

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import adapter.SearchListItem
import adapter.SimpleViewHolder
import ch.syritra.R

/**
 * Legend text, with the small POI icon it explains when one is given.
 */
class LegendTextItem(@StringRes private val text: Int, @DrawableRes private val icon: Int? = null) : SearchListItem() {

    override fun getLayoutId() = R.layout.list_legend_icon

    override fun bind(holder: SimpleViewHolder) {
        holder.findView<TextView>(R.id.list_legend_label).setText(text)
        val iconView = holder.findView<ImageView>(R.id.list_legend_icon)
        // Both branches set visibility, so a reused view that showed an icon for an earlier row
        // does not keep it.
        if (icon != null) {
            iconView.setImageResource(icon)
            iconView.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the missing icon leaves no blank gap in the row.
            iconView.visibility = View.GONE
        }
    }
}
