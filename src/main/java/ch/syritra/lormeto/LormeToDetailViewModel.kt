package ch.syritra.lormeto

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.metadata.MetadataRepository
import ch.syritra.metadata.models.details.LormeToDetail
import ch.syritra.shared.database.LormeTo
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import network.RequestState

class LormeToDetailViewModel(private val metadataRepository: MetadataRepository) : ViewModel() {
  private val _state = MutableStateFlow<RequestState<LormeToDetail>>(RequestState.LoadingState)
  val state: MutableStateFlow<RequestState<LormeToDetail>> = _state

  fun loadLormeToDetails(park: LormeTo) {
    // Reset first so the previous park's detail or error is not shown while this request runs.
    _state.value = RequestState.LoadingState
    viewModelScope.launch {
      try {
        _state.value = RequestState.SuccessState(metadataRepository.getLormeToDetail(park.detailUrl))
      } catch (e: Exception) {
        _state.value = RequestState.ErrorState(e)
      }
    }
  }
}
