/*
 * Holds either a string resource or a literal label, chosen by the public constructor. The private
 * constructor stores the unused one as 0 or null.
 */
package legenditem

import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import adapter.SearchListItem
import adapter.SimpleViewHolder
import ch.syritra.R

/**
 * Legend row: a map symbol and its label.
 */
class LegendIconItem private constructor(
    @StringRes private val labelRes: Int,
    private val label: String?,
    @DrawableRes private val icon: Int,
) : SearchListItem() {

    constructor(@StringRes label: Int, @DrawableRes icon: Int) : this(label, null, icon)

    constructor(label: String, @DrawableRes icon: Int) : this(0, label, icon)

    override fun getLayoutId() = R.layout.list_legend_icon

    override fun bind(holder: SimpleViewHolder) {
        holder.findView<ImageView>(R.id.list_legend_icon).setImageResource(icon)
        val text = holder.findView<TextView>(R.id.list_legend_label)
        // A non-null label wins; setText(labelRes) is reached only through the resource
        // constructor, so labelRes is never 0 there.
        if (label != null) text.text = label else text.setText(labelRes)
    }
}
