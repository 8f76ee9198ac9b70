package app.bottomsheet

import androidx.recyclerview.widget.DiffUtil

/**
 * Generic diff callback over an old and a new list.
 * Items are the same when their ids match; their contents are the same when they are equal.
 */
open class ListDiffCallback<T>(private val oldList: List<T>,
                          private val newList: List<T>,
                          private val itemIdProvider: (T) -> Any, //for which object property you want to check if it is the same or not.
                          private val changePayloadProvider: (T, T) -> Any?) : DiffUtil.Callback() {

    /**
     * Identity is the id, so an item whose other fields change shows up as a change.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        itemIdProvider(oldList[oldItemPosition]) == itemIdProvider(newList[newItemPosition])

    /**
     * Called only for pairs already judged the same, so it compares the whole items.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    /**
     * DiffUtil asks for this only when the items are the same but their contents differ.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        return changePayloadProvider(oldList[oldItemPosition], newList[newItemPosition])
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }
}
