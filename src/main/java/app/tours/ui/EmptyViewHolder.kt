/*
 * Holder for a loading row with no bind step; it only forces its root visible when created.
 */
package app.tours.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LoadingViewBinding

class EmptyViewHolder(
    binding: LoadingViewBinding,
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.visibility = View.VISIBLE
    }
}
