package ch.syritra.bergsport

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.syritra.shared.database.BergsportPoi
import ch.syritra.metadata.models.details.BergsportPoiDetail
import app.metadata.MetadataRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import s1.Resource

class BergsportDetailViewModel(
    private val metadataRepository: MetadataRepository,
) : ViewModel() {

    private val _state = MutableStateFlow<Resource<BergsportPoiDetail>>(Resource.Loading)
    val state: MutableStateFlow<Resource<BergsportPoiDetail>> = _state

    private var loadJob: Job? = null

    fun loadPoiDetails(poi: BergsportPoi) {
        // Reset to Loading before each request so a previous Success or Error is never shown while
        // a new POI loads.
        loadJob?.cancel()
        _state.value = Resource.Loading
        loadJob = viewModelScope.launch {
            try {
                val response = metadataRepository.getBergsportPoiDetail(poi.detailUrl)
                // A new call cancels the previous coroutine, so only the latest request
                // decides the final state.
                _state.value = Resource.Success(response)
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                // Any other exception, including a parse failure, becomes Error; the coroutine
                // itself never fails.
                _state.value = Resource.Error(e)
            }
        }
    }
}
