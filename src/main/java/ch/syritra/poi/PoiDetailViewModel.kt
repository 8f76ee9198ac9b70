/*
 * Loads the details for one point of interest and publishes the outcome as a request state flow
 * that starts out as loading. Each call to loadPoiDetails cancels the previous load, resets the
 * flow to loading and launches a new coroutine. That coroutine picks a source by category and then
 * writes either a success or an error state to the same flow.
 */
package ch.syritra.poi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.metadata.MetadataRepository
import ch.syritra.metadata.models.details.PoiDetail
import ch.syritra.shared.database.Poi
import ch.syritra.shared.database.PoiCategory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import network.RequestState

class PoiDetailViewModel(
    private val metadataRepository: MetadataRepository,
) : ViewModel() {

    private val mutableDetail = MutableStateFlow<RequestState<PoiDetail>>(RequestState.LoadingState)
    val detail = mutableDetail

    private var loadJob: Job? = null

    fun loadPoiDetails(poi: Poi) {
        // Cancelling the previous job stops a slower request for an earlier poi from later
        // overwriting the state for the current one.
        loadJob?.cancel()
        mutableDetail.value = RequestState.LoadingState
        loadJob = viewModelScope.launch {
            try {
                val detail =
                    when (poi.category) {
                        // Public transport details need no network call; they are built from the
                        // poi's own id and x/y coordinates.
                        PoiCategory.PUBLIC_TRANSPORT -> PoiDetail.PublicTransport(poi.poiId, poi.x, poi.y)
                        PoiCategory.ALPEN_TAXI -> metadataRepository.getAlpenTaxiPoiDetail(poi.detailUrl)
                        PoiCategory.UEBERNACHTEN -> metadataRepository.getAccommodationPoiDetail(poi.detailUrl)
                        PoiCategory.VELO_RENTAL,
                        PoiCategory.VELO_SERVICE,
                        PoiCategory.CANOE_CLUB,
                        PoiCategory.PLACE,
                        PoiCategory.SIGHTSEEING,
                        PoiCategory.SWIMMING -> metadataRepository.getServicePoiDetail(poi.detailUrl)
                    }
                mutableDetail.value = RequestState.SuccessState(detail)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                mutableDetail.value = RequestState.ErrorState(e)
            }
        }
    }
}
