// Stand-in for the departures SDK's repository interface (see ViadiSdk): the departures of one station,
// the rows the list shows, and the paging calls.
package app.departures

import app.departures2.DepartureListItem
import app.transport.ApiResult
import ch.ubique.viadi.sdk.departures.DeparturesResponse
import kotlinx.coroutines.flow.StateFlow

interface DeparturesRepository {
    val responses: StateFlow<ApiResult<DeparturesResponse>?>
    val items: StateFlow<List<DepartureListItem>>

    fun refresh()
    fun loadInitial()
    fun loadMore()
}
