package legenditem

import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import adapter.SearchListItem
import adapter.SimpleViewHolder
import ch.syritra.R

/**
 * Legend row with a wide image (line styles, map areas) and its label. A map symbol can be drawn
 * on a background image with a padding around it.
 */
class LegendImageItem(
    @StringRes private val label: Int,
    @DrawableRes private val image: Int,
    @DrawableRes private val background: Int? = null,
    @DimenRes private val padding: Int? = null,
) : SearchListItem() {

    override fun getLayoutId() = R.layout.list_legend_image

    override fun bind(holder: SimpleViewHolder) {
        holder.findView<TextView>(R.id.list_legend_label).setText(label)
        val imageView = holder.findView<ImageView>(R.id.list_legend_image)
        imageView.setImageResource(image)
        // Background and padding are reset when absent, so a recycled view drops what a previous
        // row set.
        if (background != null) imageView.setBackgroundResource(background) else imageView.background = null
        // No padding resource gives 0 px on every side. getDimensionPixelSize rounds the dimension
        // to whole pixels.
        val px = padding?.let { holder.context.resources.getDimensionPixelSize(it) } ?: 0
        imageView.setPadding(px, px, px, px)
    }
}
