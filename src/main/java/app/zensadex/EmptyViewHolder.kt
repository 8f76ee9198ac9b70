/*
 * Wraps a loading view and makes its root visible when created; there is no bind step.
 */
package app.zensadex

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.LoadingViewBinding

internal class EmptyViewHolder(
    binding: LoadingViewBinding
) : RecyclerView.ViewHolder(binding.root) {
    init {
        binding.root.visibility = View.VISIBLE
    }
}
