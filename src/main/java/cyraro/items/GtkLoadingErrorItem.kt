/*
 * An error row whose reload button calls the retry lambda; timeout is set to 600.
 */
package cyraro.items

import android.view.View
import adapter.DetailAdapter.DetailItem
import adapter.DetailAdapter.DetailViewHolder
import ch.syritra.R

class GtkLoadingErrorItem(
    private val retry: () -> Unit,
) : DetailItem() {
    override val timeout = 600L
    override val layout = R.layout.item_gtk_loading_error

    override fun bind(viewHolder: DetailViewHolder) {
        viewHolder.findViewById<View>(R.id.gtk_error_reload).setOnClickListener { retry() }
    }

    /**
     * Equality ignores the retry lambda, so any two error items compare equal.
     */
    override fun equals(other: Any?): Boolean = other is GtkLoadingErrorItem
}
