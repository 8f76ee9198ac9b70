/*
 * Binds a fixed icon and title into list_drawer_menu_item and forwards taps on the row to onClick.
 */
package drawer

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import adapter.SearchListItem
import adapter.SimpleViewHolder
import ch.syritra.R

/**
 * A row of the navigation drawer: an icon and a title; a tap runs [onClick].
 */
class DrawerMenuItem(
    @DrawableRes private val iconRes: Int,
    @StringRes private val titleRes: Int,
    private val onClick: (View) -> Unit,
) : SearchListItem() {

    override fun getLayoutId() = R.layout.list_drawer_menu_item

    override fun bind(holder: SimpleViewHolder?) {
        // A null holder binds nothing.
        holder ?: return
        holder.findView<ImageView>(R.id.item_icon).setImageResource(iconRes)
        holder.findView<TextView>(R.id.item_text).setText(titleRes)
        // The listener sits on the row's root view, so the view passed to onClick is the whole
        // row.
        holder.getView().setOnClickListener { onClick(it) }
    }
}
