/*
 * Renders one detour as a tappable row, with an optional type heading above its title; taps on the
 * group view go to the caller's listener.
 */
package cyraro.items

import android.view.View
import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import app.ui.binding.GtkDetourLinkBinding
import ch.syritra.R
import ch.syritra.detail.cyraro.models.GtkItemDetour

data class GtkDetourItem(
    private val detour: GtkItemDetour,
    private val onClickListener: View.OnClickListener,
) : DetailItem() {
    override val layout = R.layout.item_gtk_detour

    override fun bind(viewHolder: DetailViewHolder) {
        val binding = GtkDetourLinkBinding.bind(viewHolder.containerView)
        val type = detour.type
        binding.typeTitle.text = type
        // A null or empty type hides the heading with GONE, so the row takes no space for it.
        binding.typeTitle.visibility = if (type.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.label.text = detour.title
        binding.group.setOnClickListener(onClickListener)
    }
}
