/*
 * Keeps the search field and the list's query in step. A TextWatcher added once in init reports
 * every edit through onSearchQueryChanged, and bind writes the item's query back into the field.
 */
package tourlist

import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TourListSearchBinding
import app.tourlist.TourListSearchItem as SearchItem
import app.cylavia.CylaViaListCallbacks

class SearchViewHolder(
    private val binding: TourListSearchBinding,
    val callback: CylaViaListCallbacks
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.tourListSearchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is reported as an empty query.
                callback.onSearchQueryChanged(s?.toString().orEmpty())
            }
        })
    }

    fun bind(item: SearchItem) {
        // setText would fire afterTextChanged again with the same query and reset the cursor, so
        // the field is rewritten only when the text differs.
        val currentText = binding.tourListSearchField.text?.toString()
        // Only write when the text differs from the query.
        if (currentText != item.searchText) {
            binding.tourListSearchField.setText(item.searchText)
        }
    }
}
