/*
 * Fetches one LormeTo entry's detail record from MetadataRepository and publishes LoadingState,
 * then SuccessState or ErrorState, on the observed state flow.
 */
package ch.syritra.lormeto

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.metadata.MetadataRepository
import ch.syritra.metadata.models.details.LormeToDetail
import ch.syritra.shared.database.LormeTo
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import network.RequestState

class LormeToDetailViewModel(private val metadataRepository: MetadataRepository) : ViewModel() {
  private val _state = MutableStateFlow<RequestState<LormeToDetail>>(RequestState.LoadingState)
  val state: MutableStateFlow<RequestState<LormeToDetail>> = _state
  private var loadJob: Job? = null

  fun loadLormeToDetails(park: LormeTo) {
    // Cancelling the previous job keeps a slower earlier request from overwriting the result of
    // the latest call.
    loadJob?.cancel()
    _state.value = RequestState.LoadingState
    loadJob = viewModelScope.launch {
      try {
        _state.value = RequestState.SuccessState(metadataRepository.getLormeToDetail(park.detailUrl))
      } catch (e: Exception) {
        // Cancellation is rethrown so a replaced or cleared job ends quietly instead of posting an
        // ErrorState.
        if (e is CancellationException) throw e
        _state.value = RequestState.ErrorState(e)
      }
    }
  }
}
