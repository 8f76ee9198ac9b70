/*
 * An error row whose button calls onRetry on the listener given at construction each time it is
 * clicked.
 */
package app.detail.items

import android.view.View
import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import ch.syritra.R
import routedetail.StageDetailFragment

/**
 * Error row with a button that loads the failed parts again.
 */
class RetryItem(private val listener: StageDetailFragment.StageActionListener) : DetailItem() {
    override val layout = R.layout.list_detail_retry

    override fun bind(viewHolder: DetailViewHolder) {
        viewHolder.findViewById<View>(R.id.list_detail_retry_button).setOnClickListener { listener.onRetry() }
    }

    /**
     * Any RetryItem equals any other whatever its listener, and all share the layout id as hash.
     */
    override fun equals(other: Any?): Boolean = other is RetryItem

    override fun hashCode() = layout
}
