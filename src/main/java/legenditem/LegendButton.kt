package legenditem

import android.view.View
import android.widget.Button
import androidx.annotation.StringRes
import adapter.SearchListItem
import adapter.SimpleViewHolder
import ch.syritra.R

/**
 * Button in a legend. A download button (a PDF to fetch) is drawn filled, a link button as text.
 */
class LegendButton(
    @StringRes private val label: Int,
    private val isDownload: Boolean = false,
    private val onClick: (View) -> Unit,
) : SearchListItem() {

    /**
     * Each kind has its own layout. Both must hold a Button with id list_legend_button, because
     * bind looks it up in either.
     */
    override fun getLayoutId() = if (isDownload) R.layout.list_legend_button_filled else R.layout.list_legend_button

    override fun bind(holder: SimpleViewHolder) {
        holder.findView<Button>(R.id.list_legend_button).apply {
            setText(label)
            setOnClickListener { onClick(it) }
        }
    }
}
