/*
 * Renders the update notes off the main thread and exposes them through LiveData as a list of
 * rows, followed by a date tag.
 */
package app.updateinfo

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import adapter.SearchListItem
import app.markdown.MarkdownRenderer

class UpdateInfoViewModel(application: Application) : AndroidViewModel(application) {

    private val _updates = MutableLiveData<List<SearchListItem>>()
    val updates: LiveData<List<SearchListItem>> = _updates

    fun loadUpdateInfo(updateDate: String, updateInfo: String) {
        // Rendering runs on the IO dispatcher, so the result must be posted to the LiveData rather
        // than set.
        viewModelScope.launch(Dispatchers.IO) {
            val renderedItems = MarkdownRenderer.renderMarkdown(getApplication(), updateInfo)
            val itemsWithDate = renderedItems.toMutableList()
            // The date tag is added last, so the date appears below the notes.
            itemsWithDate.add(DateTagItem(updateDate))
            _updates.postValue(itemsWithDate)
        }
    }
}
