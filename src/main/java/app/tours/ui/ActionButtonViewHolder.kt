/*
 * Binds a row with refresh and delete buttons: clicks on either go straight to the
 * TrackActionListener, while bind shows the item's deleting state on the delete button.
 */
package app.tours.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.DrawableHelper
import app.tracking.TrackActionListener
import app.trackdetail.TrackDetailControlButtonsItem
import app.ui.binding.TrackDetailControlButtonsBinding
import ch.syritra.R

class ActionButtonViewHolder(
    private val binding: TrackDetailControlButtonsBinding,
    private val callback: TrackActionListener,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // The clicked View is ignored; each button maps to exactly one callback method, and
        // refresh is never disabled here.
        binding.trackControlRefresh.setOnClickListener(::onTopButtonClick)
        binding.trackControlDelete.setOnClickListener(::onDeleteClick)
    }

    private fun onTopButtonClick(@Suppress("UNUSED_PARAMETER") v: View) = callback.onRefreshClicked()
    private fun onDeleteClick(@Suppress("UNUSED_PARAMETER") v: View) = callback.onDeleteClicked()

    fun bind(item: TrackDetailControlButtonsItem) {
        // While item.isDeleting is true, delete is disabled and shows a DrawableHelper progress
        // drawable; both are set again on every bind, so a recycled holder does not keep an old
        // state.
        binding.trackControlDelete.isEnabled = !item.isDeleting
        binding.trackControlDelete.icon =
            if (item.isDeleting) {
                DrawableHelper.createProgressDrawable(binding.root.context, R.color.selector_grey_button_content)
            } else {
                ContextCompat.getDrawable(binding.root.context, R.drawable.ic_delete)
            }
    }
}
