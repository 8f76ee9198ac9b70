/*
 * Loads the details for a list of regulation areas in parallel and publishes them together as one
 * request state. loadRegulationAreaDetails resets the state to loading, starts one async fetch per
 * area through loadDetail, and waits for all of them. Each result is tagged with its area type,
 * and the list keeps the input order. An empty input list yields a success state with an empty
 * list.
 */
package ch.syritra.regulation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.metadata.MetadataRepository
import ch.syritra.shared.database.RegulationArea
import ch.syritra.shared.database.RegulationAreaType
import app.regulation2.RegulationAreaTypeDetail
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import network.RequestState

/**
 * View model for the regulation area details.
 */
class RegulationAreaDetailViewModel(
    private val metadataRepository: MetadataRepository,
) : ViewModel() {
    private val mutableDetails = MutableStateFlow<RequestState<List<RegulationAreaTypeDetail>>>(RequestState.LoadingState)
    val details = mutableDetails

    /**
     * Chooses the repository call by area type: HERDENSCHUTZ uses the guardian dog lookup, and
     * both WILDRUHE and WILDSCHUTZ use the wildlife lookup, each keyed by detailUrl.
     */
    private suspend fun loadDetail(
        type: RegulationAreaType,
        detailUrl: String
    ): RegulationAreaTypeDetail {
        val detail = when (type) {
            RegulationAreaType.HERDENSCHUTZ -> metadataRepository.getGuardianDogAreaDetail(detailUrl)
            RegulationAreaType.WILDRUHE,
            RegulationAreaType.WILDSCHUTZ,
            -> metadataRepository.getWildlifeAreaDetail(detailUrl)
        }
        return RegulationAreaTypeDetail(type = type, detail = detail)
    }

    /**
     * Each call launches a new coroutine without cancelling earlier ones, so overlapping calls
     * each write to details and the last to finish wins.
     */
    fun loadRegulationAreaDetails(regulationArea: List<RegulationArea>) {
        mutableDetails.value = RequestState.LoadingState
        viewModelScope.launch {
            try {
                // Inside coroutineScope, one failing fetch cancels its sibling fetches and
                // rethrows. For example, if the second of three areas fails, the whole list
                // becomes an error state and no partial success is published.
                coroutineScope {
                    val deferredDetails =
                        regulationArea.map { area ->
                            async { loadDetail(area.type, area.detailUrl) }
                        }
                    mutableDetails.value = RequestState.SuccessState(deferredDetails.awaitAll())
                }
            } catch (e: Exception) {
                mutableDetails.value = RequestState.ErrorState(e)
            }
        }
    }
}
