package adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.bottomsheet.ListDiffCallback

/**
 * Adapter of the detail pages: each [DetailItem] inflates its own [DetailItem.layout] and binds
 * itself; new lists are diffed by item equality and [DetailItem.itemId].
 */
class DetailAdapter(context: Context) : RecyclerView.Adapter<DetailAdapter.DetailViewHolder>() {

    private val inflater = LayoutInflater.from(context)
    private val items = mutableListOf<DetailItem>()

    fun setItems(newItems: List<DetailItem>) {
        val old = items.toList()
        val diff = DiffUtil.calculateDiff(ListDiffCallback(old, newItems, { it.itemId }, { _, _ -> Unit }))
        // The list is swapped before dispatch so the adapter already reports the new contents when
        // the updates arrive.
        items.clear()
        items.addAll(newItems)
        diff.dispatchUpdatesTo(this)
    }

    /**
     * The layout resource id is the view type, so onCreateViewHolder can inflate viewType
     * directly.
     */
    override fun getItemViewType(position: Int) = items[position].layout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DetailViewHolder(inflater.inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: DetailViewHolder, position: Int) {
        val item = items[position]
        if (item is DetailItemWithCallback) {
            // the callback expands or collapses the row and binds it again
            item.bindWithCallback(holder) {
                item.isCollapsed = !item.isCollapsed
                // The position is looked up at click time because the bound one may have moved; -1
                // means the item is gone and nothing is notified.
                val index = items.indexOf(item)
                if (index >= 0) notifyItemChanged(index)
            }
        } else {
            item.bind(holder)
        }
    }

    override fun getItemCount() = items.size

    abstract class DetailItem {
        @get:LayoutRes
        abstract val layout: Int

        /** Delay in ms the item may wait before it shows (loading rows). */
        open val timeout: Long = 0

        /**
         * Items with the same layout share this id unless they override it.
         */
        open val itemId: Long get() = layout.toLong()

        abstract fun bind(viewHolder: DetailViewHolder)
    }

    abstract class DetailItemWithCallback : DetailItem() {
        var isCollapsed: Boolean = true

        abstract fun bindWithCallback(viewHolder: DetailViewHolder, callback: (() -> Unit)?)
    }

    class DetailViewHolder(view: View) : SimpleViewHolder(view) {
        fun <T : View> findViewById(@IdRes id: Int): T = itemView.findViewById(id)
    }
}
