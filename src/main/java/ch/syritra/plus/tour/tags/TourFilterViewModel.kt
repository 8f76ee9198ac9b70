/*
 * Holds the filter list, the selection, edit mode and the name field as separate state flows,
 * combined eagerly into one view state. A second flow combines one request state per server
 * operation. The list is loaded from the user database at creation. saveFilter and deleteFilter
 * run on the IO dispatcher: they call the filter API, mirror the result into the database, reload
 * the list from it, and only then report success. A failing server call leaves the database
 * untouched and ends as an ErrorState.
 */
package ch.syritra.plus.tour.tags

import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bottomsheet.Dispatchers
import app.map.environment.UserDatabaseHolder
import ch.syritra.plus.tour.network.TourFilterBody
import ch.syritra.shared.database.MyFilter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import network.RequestState
import tour.api.TourFilterApi
import tour.tags.TourFilterRequestStates
import tour.tags.TourFilterViewState

/**
 * The user's filters (tags) for the filter sheet: one is selected (or none); a typed name creates a
 * new filter; in edit mode the selected filter is renamed or deleted. Changes go to the server
 * first, then to the user database.
 */
class TourFilterViewModel internal constructor(
    private val dispatchers: Dispatchers,
    userManager: UserDatabaseHolder,
    private val filterService: TourFilterApi,
) : ViewModel() {

    private val userDatabase = userManager.userDatabase

    private val filters = MutableStateFlow<List<MyFilter>>(emptyList())
    private val selectedFilterId = MutableStateFlow<Long?>(null)
    private val editMode = MutableStateFlow(false)
    private val filterName = MutableStateFlow(TextFieldValue())
    /**
     * Request states start as success, meaning nothing is pending and there is no error to show.
     */
    private val createState = MutableStateFlow<RequestState<Unit>>(RequestState.SuccessState(Unit))
    private val updateState = MutableStateFlow<RequestState<Unit>>(RequestState.SuccessState(Unit))
    private val deleteState = MutableStateFlow<RequestState<Unit>>(RequestState.SuccessState(Unit))

    /**
     * Rebuilt whenever any of the four inputs changes; Eagerly starts collecting at creation, so
     * the value is current before anyone observes it.
     */
    private val viewState: StateFlow<TourFilterViewState> =
        combine(filters, selectedFilterId, editMode, filterName) { list, selected, edit, name ->
            create(list.filterSelection(selected), edit, name)
        }.stateIn(viewModelScope, SharingStarted.Eagerly, TourFilterViewState(false, TextFieldValue(), emptyList()))

    private val requestStates: StateFlow<TourFilterRequestStates> =
        combine(createState, updateState, deleteState) { c, u, d -> create(c, u, d) }
            .stateIn(viewModelScope, SharingStarted.Eagerly, TourFilterRequestStates())

    init {
        // Runs off the main thread, and the list stays empty until it finishes.
        viewModelScope.launch(dispatchers.io) { filters.value = userDatabase.myFilters() }
    }

    fun viewState(): StateFlow<TourFilterViewState> = viewState

    fun requestStates(): StateFlow<TourFilterRequestStates> = requestStates

    fun selectFilter(filterId: Long?) {
        selectedFilterId.value = filterId
    }

    fun updateFilterName(value: TextFieldValue) {
        filterName.value = value
    }

    /** Edit mode for the selected filter, its name in the field. */
    fun editFilter() {
        // With no selection, or with a selected id no longer in the list, nothing changes.
        val filter = filters.value.firstOrNull { it.identifier == selectedFilterId.value } ?: return
        filterName.value = TextFieldValue(filter.name)
        editMode.value = true
    }

    /** Renames the selected filter in edit mode, else creates a filter of the typed name and selects it. */
    fun saveFilter() {
        val name = filterName.value.text.trim()
        // The name is trimmed, so a name of only spaces saves nothing, and "  Alps " is sent as
        // "Alps".
        if (name.isEmpty()) return
        val editing = editMode.value
        // In edit mode a missing selection aborts the save; otherwise a null id is sent for a new
        // filter.
        val id = if (editing) selectedFilterId.value ?: return else null
        // Renaming and creating report through different request states.
        val state = if (editing) updateState else createState
        viewModelScope.launch(dispatchers.io) {
            state.value = RequestState.LoadingState
            try {
                val saved = filterService.createFilter(TourFilterBody(id, name))
                // A response without an id throws here and ends as ErrorState, before the database
                // is touched.
                val filter = MyFilter(saved.id ?: error("filter without id"), saved.name)
                if (editing) userDatabase.updateFilter(filter) else userDatabase.createFilter(filter)
                filters.value = userDatabase.myFilters()
                // The saved filter becomes the selection, so a new filter is selected at once.
                selectedFilterId.value = filter.identifier
                reset()
                state.value = RequestState.SuccessState(Unit)
            } catch (e: Exception) {
                state.value = RequestState.ErrorState(e)
            }
        }
    }

    /** Deletes the selected filter (in edit mode). */
    fun deleteFilter() {
        val id = selectedFilterId.value ?: return
        viewModelScope.launch(dispatchers.io) {
            deleteState.value = RequestState.LoadingState
            try {
                val response = filterService.deleteFilter(id)
                // A non-successful HTTP response becomes an exception carrying its code and error
                // body (empty when there is none), so it ends in the catch like a network failure.
                if (!response.isSuccessful) throw app.loader.ApiException(response.code(), response.errorBody()?.bytes() ?: ByteArray(0))
                userDatabase.deleteFilter(id)
                filters.value = userDatabase.myFilters()
                // The deleted filter cannot stay selected.
                selectedFilterId.value = null
                reset()
                deleteState.value = RequestState.SuccessState(Unit)
            } catch (e: Exception) {
                deleteState.value = RequestState.ErrorState(e)
            }
        }
    }

    /**
     * Leaves edit mode and clears the field, but keeps the selection.
     */
    fun cancelEdit() = reset()

    fun close() {
        reset()
        // Clearing the request states means a reopened sheet shows no earlier error or loading.
        createState.value = RequestState.SuccessState(Unit)
        updateState.value = RequestState.SuccessState(Unit)
        deleteState.value = RequestState.SuccessState(Unit)
    }

    fun onBackPressed() {
        // Outside edit mode, back does nothing here.
        if (editMode.value) cancelEdit()
    }

    private fun reset() {
        editMode.value = false
        filterName.value = TextFieldValue()
    }
}
