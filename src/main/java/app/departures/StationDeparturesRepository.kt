/*
 * Loads departures for one station through the departures module, keeps them as a list of
 * sections, and turns that list into display rows. A first load replaces the sections and loadMore
 * appends further pages using the nextRequest of the last successful response. refresh chooses
 * between the two by whether any departure row is currently shown. After every successful load, a
 * cleanup job drops sections that started a minute or more ago and reschedules itself for the new
 * first section. items combines the request state with the sections into operating days, date
 * headers, departures and a trailing loading or error row.
 */
package app.departures

import app.departures2.DepartureListItem
import app.transport.ApiResult
import app.state.UiState
import app.zone.DepartureZone
import ch.ubique.viadi.sdk.core.model.DepartureSection
import ch.ubique.viadi.sdk.departures.DeparturesResponse
import departures.DeparturesModule
import java.time.Instant
import java.time.LocalDate
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class StationDeparturesRepository(
    private val departuresModule: DeparturesModule,
    private val coroutineScope: CoroutineScope,
    private val includePolylines: Boolean = false,
    initialStationId: Long? = null,
    initialStationName: String? = null,
) : DeparturesRepository {
    // internal flows
    private val stationId: MutableStateFlow<Long?> = MutableStateFlow(initialStationId)
    private val stationName: MutableStateFlow<String?> = MutableStateFlow(initialStationName)
    private val responseState = MutableStateFlow<UiState<ApiResult<DeparturesResponse>>>(UiState.Loading)
    private val sections = MutableStateFlow<List<DepartureSection>>(emptyList())
    /**
     * Running loads keyed by request URL, where null is the first load. A second call with a key
     * that is still active is ignored, and each entry is removed when its job ends.
     */
    private val loadingJobs = mutableMapOf<String?, Job>()
    /**
     * Only one cleanup timer exists, because each scheduleCleanup cancels the previous one first.
     */
    private var cleanupJob: Job? = null
    /**
     * This is not cleared on errors, so loadMore keeps paging from the last good response.
     */
    @Volatile private var lastSuccessResponse: DeparturesResponse? = null

    // interface properties
    override val responses: StateFlow<ApiResult<DeparturesResponse>?> = responseState.filterIsInstance<UiState.Success<ApiResult<DeparturesResponse>>>()
        .map { it.data }.stateIn(coroutineScope, SharingStarted.WhileSubscribed(5000), null)
    /**
     * Rebuilt whenever either the request state or the sections change. The state decides only the
     * last row, while the sections decide everything above it.
     */
    override val items: StateFlow<List<DepartureListItem>> = combine(responseState, sections) { state, sections ->
        val list = mutableListOf<DepartureListItem>()

        // add operating days if there are departures in sections
        if (sections.isNotEmpty()) {
            // Reads the current value of responses. While it is null, or holds no data, no
            // operating-days row is added.
            val response = responses.first()?.dataOrNull
            response?.let {
                list.add(DepartureListItem.OperatingDays(
                    rawOperatingDays = it.operatingDays?.trimEnd('\n') ?: "",
                    structuredOperatingDays = it.structuredOperatingDays ?: emptyList()
                ))
            }
        }

        // build the sections list including date headers
        sections.groupBy { Instant.ofEpochMilli(it.from.time).atZone(DepartureZone.get()).toLocalDate() }
            .toList().sortedBy { it.first }.let { currentSections ->
                // if the first section's date is in future, add a DayWithoutDepartures section for today
                val today = LocalDate.now()
                // With no sections the date falls back to today and nothing is added. If the
                // earliest section is tomorrow, the list starts with today's header and a
                // day-without-departures row.
                if ((currentSections.firstOrNull()?.first ?: today) > today) {
                    list.add(DepartureListItem.DateHeader(today))
                    list.add(DepartureListItem.DayWithoutDepartures(today))
                }

                // add each (date, list of sections) to the current list
                currentSections.forEach { (date, daySections) ->
                    list.add(DepartureListItem.DateHeader(date))
                    daySections.forEach {
                        list.add(DepartureListItem.Departure(it))
                    }
                }
            }

        // append a loading or error row depending on the state
        when (state) {
            UiState.Loading -> list.add(DepartureListItem.Loading)
            is UiState.Success -> (state.data as? ApiResult.Error)?.let {
                list.add(DepartureListItem.ViadiError(it.code))
            }
            is UiState.Failure -> list.add(DepartureListItem.LoadingError(state.exception))
        }

        // final list
        list
    }.flowOn(Dispatchers.Default).stateIn(coroutineScope, started = SharingStarted.WhileSubscribed(5000), initialValue = emptyList())

    override fun refresh() {
        items.value.filterIsInstance<DepartureListItem.Departure>().let { displayedSections ->
            if (displayedSections.isEmpty()) loadInitial() else loadMore()
        }
    }

    /**
     * The station ID takes precedence over the name, and having neither throws.
     */
    override fun loadInitial() {
        stationId.value.let { id ->
            if (id != null) loadDepartures(null, true) { departuresModule.getDeparturesForStation(id, includePolylines = includePolylines) }
            else stationName.value?.let { name ->
                loadDepartures(null, true) { departuresModule.getDeparturesForStation(name, includePolylines = includePolylines) }
            } ?: throw IllegalArgumentException("Tried loading data without station ID or name set")
        }
    }

    override fun loadMore() {
        // Paging runs only after a finished request, not while loading or after a failure. A
        // Success that wraps an API error still passes this check and uses the older
        // lastSuccessResponse.
        if (responseState.value is UiState.Success) {
            lastSuccessResponse?.nextRequest?.let { nextRequest ->
                loadDepartures(nextRequest, false) { departuresModule.getDeparturesWithRequestUrl(nextRequest) }
            }
        }
    }

    // setters
    fun setStationId(id: Long) { stationId.value = id }
    fun setStationName(stationName: String) { this.stationName.value = stationName }

    // helpers
    private fun scheduleCleanup(timestamp: Long) {
        val now = System.currentTimeMillis()
        cleanupJob?.cancel()
        cleanupJob = coroutineScope.launch {
            // The wait runs until the first section is a minute old. A section starting at
            // 10:00:00, checked at 10:00:30, waits 30 seconds, and a wait that is already overdue
            // resumes immediately.
            delay((timestamp + REFRESH_INTERVAL) - now)
            // dropWhile only trims from the front, so a stale section behind a newer one stays in
            // the list.
            sections.update { it.dropWhile { d -> d.from.time + REFRESH_INTERVAL <= System.currentTimeMillis() } }
            sections.value.firstOrNull()?.from?.time?.let { scheduleCleanup(it) }
        }
    }
    private fun loadDepartures(requestUrl: String?, reset: Boolean, call: suspend () -> ApiResult<DeparturesResponse>) {
        // Duplicate requests for the same URL are skipped while the earlier one is still running.
        if (loadingJobs[requestUrl]?.isActive == true) return
        loadingJobs[requestUrl] = coroutineScope.launch {
            try {
                // Setting Loading first makes items show a loading row during the call.
                responseState.value = UiState.Loading
                call().let { result ->
                    responseState.value = UiState.Success(result)
                    (result as? ApiResult.Success)?.let {
                        lastSuccessResponse = it.data
                        sections.update { s ->
                            if (reset) it.data.departures else s + it.data.departures
                        }
                        sections.value.firstOrNull()?.from?.time?.let { time -> scheduleCleanup(time) }
                    }
                }
            } catch (e: Exception) {
                // The failure carries a retry that repeats the same request with the same reset
                // flag.
                responseState.value = UiState.Failure(e) { loadDepartures(requestUrl, reset, call) }
            } finally {
                loadingJobs.remove(requestUrl)
            }
        }
    }

    companion object {
        /**
         * 60 000 ms, used both as the cleanup delay and as the age at which a section is dropped.
         */
        private val REFRESH_INTERVAL = 60.seconds.inWholeMilliseconds
    }
}
