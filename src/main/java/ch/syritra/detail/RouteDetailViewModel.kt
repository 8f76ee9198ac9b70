/*
 * Holds the state of a route detail screen: the selected route, an optional stage, and an expanded
 * flag that chooses between whole-route and stage data. setRoute looks the route up through the
 * metadata repository and publishes it. The init collectors then react to each new route or stage
 * by cancelling the previous job and starting the matching details request. Those results and the
 * route are merged into one viewState flow, while wispo and gtk data are fetched only when their
 * load methods run. Plain fields hold photo and map values, which saveState and restoreState carry
 * through a Bundle along with the route keys.
 */
package ch.syritra.detail

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.syritra.detail.cyraro.models.GtkResponse
import ch.syritra.metadata.models.RouteDetails
import ch.syritra.metadata.models.SlowUpDetails
import ch.syritra.plus.model.WispoData
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.PhotoPoi
import ch.syritra.shared.map.SwissCoordinate
import dagger.Lazy
import app.bottomsheet.Dispatchers
import ch.syritra.extensions.putEnum
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.metadata.MetadataRepository
import network.MapDataRepository
import network.RequestState
import routedetail.RouteDetailsViewState
import app.route.RouteWithIcon
import app.map.environment.UserDatabaseHolder

class RouteDetailViewModel(
    private val userManager: UserDatabaseHolder,
    private val chmobServiceController: Lazy<MapDataRepository>,
    private val metadataRepository: MetadataRepository,
    private val dispatchers: Dispatchers,
) : ViewModel() {
    /**
     * Set only by setRoute, restoreState and the clear methods. reset leaves location and
     * zoomLevel untouched, so clearLocation is the only way to drop them.
     */
    var zoomLevel: Float? = null
        private set
    /**
     * photoPois and selectedPhotoPoi survive a Bundle round trip through saveState and
     * restoreState. reset clears both through clearPhotoPois.
     */
    var photoPois: List<PhotoPoi>? = null
        private set
    var selectedPhotoPoi: Int? = null
        private set
    var location: SwissCoordinate? = null
        private set

    private val _route = MutableStateFlow<RouteWithIcon?>(null)
    val route: StateFlow<RouteWithIcon?> = _route.asStateFlow()

    private val _expanded = MutableStateFlow(true)
    val expanded: StateFlow<Boolean> = _expanded.asStateFlow()

    private val _stageId = MutableStateFlow<Int?>(null)
    val stageId: StateFlow<Int?> = _stageId.asStateFlow()

    /**
     * null means no request applies, for example when there is no route or the route has a
     * different mobility type. This is kept apart from a failed or pending request.
     */
    private val _routeDetails = MutableStateFlow<RequestState<RouteDetails>?>(null)
    private val _slowUpDetails = MutableStateFlow<RequestState<SlowUpDetails>?>(null)
    /**
     * Keyed by stageId alone. reset, which setRoute always calls, clears it, so cached stages from
     * one route are never served for another.
     */
    private val routeDetailsCache = mutableMapOf<Int, RouteDetails>()
    /**
     * Each job handle lets the next load cancel the previous request of the same kind before
     * starting its own.
     */
    private var routeDetailsJob: Job? = null
    private var stageDetailsJob: Job? = null
    private var slowUpDetailsJob: Job? = null

    private val _stageRouteDetails = MutableStateFlow<RequestState<RouteDetails>?>(null)

    // Whole-route details while expanded, otherwise the selected stage's details
    private val details =
        combine(
            expanded,
            _routeDetails,
            _stageRouteDetails,
            transform = { expanded, routeDetailsRequestState, stageRouteDetailsRequestState ->
                if (expanded) {
                    // For example, with expanded true the route request state is shown even if a
                    // stage's details were already loaded, and collapsing switches to the stage
                    // state without a new request.
                    routeDetailsRequestState
                } else {
                    stageRouteDetailsRequestState
                }
            },
        ).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    private val _wispoState = MutableStateFlow<RequestState<WispoData>?>(null)
    private val _gtkState = MutableStateFlow<RequestState<GtkResponse>?>(null)

    /**
     * combine waits until every source has emitted. All five start as MutableStateFlow or stateIn
     * values, so a first state appears at once, with nulls for anything not yet loaded.
     */
    val viewState: StateFlow<RouteDetailsViewState?> =
        combine(route, details, _slowUpDetails, _wispoState, _gtkState) {
            route,
            details,
            slowUpDetails,
            wispoState,
            gtkState,
            ->
            RouteDetailsViewState(
                routeWithIcon = route,
                routeDetails = details,
                slowUpDetails = slowUpDetails,
                wispoRequestState = wispoState,
                gtkRequestState = gtkState,
            )
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5_000),
            null,
        )

    /**
     * With replay = 1, a later collector still sees the last signal. Until setRoute or
     * toggleFavorite emits for the first time, combine below cannot emit, so isFavorite keeps its
     * false initial value.
     */
    private val _refreshSignal = MutableSharedFlow<Unit>(replay = 1)

    /**
     * The lookup passes the current stageId even when it is null, so a stage and its whole route
     * are separate favorite entries.
     */
    val isFavorite: StateFlow<Boolean> =
        combine(route, stageId, _refreshSignal) { route, stageId, _ ->
            route?.route
                ?.let { userManager.userDatabase.isFavorite(it.mobilityType, it.routeId, stageId) }
                ?: false
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    companion object {}

    init {
        // Each distinct route value reloads both route-level requests. Because setRoute first
        // resets the route to null, choosing the same route again still triggers a reload.
        viewModelScope.launch {
            route.collect { route ->
                loadRouteDetails(route)
                loadSlowUpDetails(route)
            }
        }
        // Runs on each change of either value, so selecting another stage reloads only stage
        // details and leaves route details alone.
        viewModelScope.launch {
            combine(route, stageId) { route, stageId ->
                route to stageId
            }.collect { (route, stageId) ->
                loadRouteStageDetails(route, stageId)
            }
        }
    }

    /**
     * SLOWUP routes skip this request and use loadSlowUpDetails instead, so for a non-null route
     * only one of the two flows carries a request.
     */
    private fun loadRouteDetails(route: RouteWithIcon?) {
        routeDetailsJob?.cancel()
        if (route == null || route.route.mobilityType == MobilityType.SLOWUP) {
            _routeDetails.value = null
        } else {
            routeDetailsJob = viewModelScope.launch(dispatchers.io) {
                RequestState.runRequest(_routeDetails) {
                    metadataRepository.getRouteDetails(route.route.mobilityType, route.route.routeId, null)
                }
            }
        }
    }

    /**
     * On a cache hit the stored details are published as SuccessState with no request. On a miss
     * the fetch result is cached before being returned. For example, viewing stage 3, then stage
     * 5, then stage 3 again fetches stage 3 only once.
     */
    private fun loadRouteStageDetails(
        route: RouteWithIcon?,
        stageId: Int?,
    ) {
        stageDetailsJob?.cancel()
        if (route == null || stageId == null) {
            _stageRouteDetails.value = null
        } else {
            val cachedDetails = routeDetailsCache[stageId]
            if (cachedDetails != null) {
                _stageRouteDetails.value = RequestState.SuccessState(cachedDetails)
            } else {
                // The coroutine runs on viewModelScope's dispatcher, and only the repository call
                // moves to io, so the cache map is written outside the io dispatcher.
                stageDetailsJob = viewModelScope.launch {
                    RequestState.runRequest(_stageRouteDetails) {
                        val routeDetails = withContext(dispatchers.io) {
                            metadataRepository.getRouteDetails(route.route.mobilityType, route.route.routeId, stageId)
                        }
                        routeDetailsCache[stageId] = routeDetails
                        routeDetails
                    }
                }
            }
        }
    }

    /**
     * This is the mirror of loadRouteDetails: it fetches only for SLOWUP routes and sets null
     * otherwise.
     */
    private fun loadSlowUpDetails(route: RouteWithIcon?) {
        slowUpDetailsJob?.cancel()
        if (route != null && route.route.mobilityType == MobilityType.SLOWUP) {
            slowUpDetailsJob = viewModelScope.launch(dispatchers.io) {
                RequestState.runRequest(_slowUpDetails) {
                    metadataRepository.getSlowUpDetails(route.route.routeId)
                }
            }
        } else {
            _slowUpDetails.value = null
        }
    }

    /**
     * The route and stage are nulled after the jobs are cancelled and the cache cleared, so the
     * init collectors start no request for the old route. expanded returns to its initial true.
     */
    fun reset() {
        routeDetailsJob?.cancel()
        stageDetailsJob?.cancel()
        slowUpDetailsJob?.cancel()
        routeDetailsCache.clear()
        _stageRouteDetails.value = null
        _routeDetails.value = null
        _expanded.value = true
        _slowUpDetails.value = null
        _route.value = null
        _stageId.value = null
        _wispoState.value = null
        _gtkState.value = null
        clearPhotoPois()
    }

    /**
     * Returns false when there is no route or its stages list is null or empty.
     */
    fun hasStages(): Boolean {
        val route = route.value
        return route?.route?.stages?.isNotEmpty() ?: false
    }

    fun isSlowUp(): Boolean = route.value?.route?.mobilityType == MobilityType.SLOWUP

    /**
     * Loading is published before the coroutine starts. Failures are caught and stored as
     * ErrorState, which retryFailedLoads checks.
     */
    fun loadCyraRo() {
        _gtkState.value = RequestState.LoadingState
        viewModelScope.launch(dispatchers.io) {
            val route = route.value?.route ?: return@launch
            try {
                val gtk =
                    chmobServiceController.get().getRouteDetail(
                        mobilityType = route.mobilityType,
                        routeId = route.routeId,
                        segmentId = if (!expanded.value && hasStages()) stageId.value else null,
                    )
                _gtkState.value = RequestState.SuccessState(gtk)
            } catch (e: Exception) {
                e.printStackTrace()
                _gtkState.value = RequestState.ErrorState(e)
            }
        }
    }

    /**
     * Always fetches by route id and type with no stage, whatever the expanded state is.
     */
    fun loadWispoData() {
        // Loading is published before the coroutine starts, as in loadCyraRo.
        _wispoState.value = RequestState.LoadingState
        viewModelScope.launch(dispatchers.io) {
            val route = route.value?.route ?: return@launch
            try {
                val wispoData =
                    chmobServiceController
                        .get()
                        .getWispoData(id = route.routeId, routeType = route.mobilityType)
                _wispoState.value = RequestState.SuccessState(data = wispoData)
            } catch (e: Exception) {
                _wispoState.value = RequestState.ErrorState(exception = e)
            }
        }
    }

    fun restoreState(savedInstanceState: Bundle) {
        // The route is restored only when both keys exist. The type is read as an index into
        // MobilityType.values(), so a value such as 99 or -1 falls back to NONE.
        if (savedInstanceState.containsKey("STATE_MOBILITY_TYPE") &&
            savedInstanceState.containsKey("STATE_SELECTED_ROUTE_ID")
        ) {
            val type = savedInstanceState.getInt("STATE_MOBILITY_TYPE")
            val types = MobilityType.values()
            val mobilityType =
                if (type >= 0 && type < types.size) {
                    types[type]
                } else {
                    MobilityType.NONE
                }
            val routeId = savedInstanceState.getInt("STATE_SELECTED_ROUTE_ID")
            // -1 marks an absent stage key and becomes null, which makes setRoute open the
            // expanded view.
            val stage = savedInstanceState.getInt("STATE_SELECTED_STAGE_ID", -1)
            setRoute(
                mobilityType = mobilityType,
                routeId = routeId,
                stageId = if (stage == -1) null else stage,
                location = null,
                zoom = null,
            )
        }
        // This must run after setRoute, because setRoute calls reset synchronously and that clears
        // the photo fields.
        if (savedInstanceState.containsKey("STATE_CURRENT_PHOTO_POIS")) {
            val photoPoiList = savedInstanceState.getSerializable("STATE_CURRENT_PHOTO_POIS") as ArrayList<PhotoPoi>?
            this.photoPois = photoPoiList?.toList()
        }
        if (savedInstanceState.containsKey("STATE_SELECTED_PHOTO_POI")) {
            this.selectedPhotoPoi = savedInstanceState.getInt("STATE_SELECTED_PHOTO_POI")
        }
    }

    /**
     * Re-runs only loads whose state is ErrorState. Loading, successful and null states are left
     * alone.
     */
    fun retryFailedLoads() {
        if (_routeDetails.value is RequestState.ErrorState) {
            loadRouteDetails(route.value)
        }
        if (_slowUpDetails.value is RequestState.ErrorState) {
            loadSlowUpDetails(route.value)
        }
        if (_stageRouteDetails.value is RequestState.ErrorState) {
            loadRouteStageDetails(route.value, stageId.value)
        }
        if (_wispoState.value is RequestState.ErrorState) {
            loadWispoData()
        }
        if (_gtkState.value is RequestState.ErrorState) {
            loadCyraRo()
        }
    }

    fun saveState(outState: Bundle) {
        route.value?.let { route ->
            outState.putEnum("STATE_MOBILITY_TYPE", route.route.mobilityType)
            outState.putInt("STATE_SELECTED_ROUTE_ID", route.route.routeId)
        }
        // The stage is saved only while collapsed, so restoring an expanded screen yields a null
        // stage and expanded true.
        if (!expanded.value) {
            stageId.value?.let {
                outState.putInt("STATE_SELECTED_STAGE_ID", it)
            }
        }
        this.photoPois?.let {
            outState.putSerializable("STATE_CURRENT_PHOTO_POIS", it.toCollection(ArrayList()))
        }
        this.selectedPhotoPoi?.let {
            outState.putInt("STATE_SELECTED_PHOTO_POI", it)
        }
    }

    fun setPhotoPois(pois: List<PhotoPoi>?) {
        photoPois = pois
    }

    fun setRoute(
        mobilityType: MobilityType,
        routeId: Int,
        stageId: Int?,
        location: SwissCoordinate?,
        zoom: Float?,
    ) {
        // reset runs synchronously, so old data is cleared before the suspending route lookup
        // finishes.
        reset()
        viewModelScope.launch {
            _route.value =
                metadataRepository.findRoute(mobilityType, routeId)
            // stageId is assigned after the route, so the stage collector may first see the new
            // route with a null stage and then with the given one. expanded follows the stage: for
            // example, stageId 7 opens collapsed on stage 7, while null opens expanded.
            _stageId.value = stageId
            _expanded.value = stageId == null
            this@RouteDetailViewModel.location = location
            this@RouteDetailViewModel.zoomLevel = zoom

            // Forces isFavorite to recompute for the new route and stage.
            _refreshSignal.tryEmit(Unit)
        }
    }

    fun setExpanded(newExpanded: Boolean) {
        val stageId = stageId.value
        // Collapsing with no stage selected picks the first stage. If the route has no stages,
        // stageId stays null and the collapsed view shows no stage details.
        if (!newExpanded && stageId == null) {
            route.value?.route?.stages?.firstOrNull()?.stageId?.let { _stageId.value = it }
        }
        _expanded.value = newExpanded
    }

    fun setSelectedPhotoPoi(index: Int?) {
        selectedPhotoPoi = index
    }

    /**
     * Choosing a stage collapses the view, while passing null leaves expanded unchanged.
     */
    fun setStageId(stageId: Int?) {
        _stageId.value = stageId
        if (stageId != null) {
            _expanded.value = false
        }
    }

    fun toggleFavorite() {
        // Uses the same mobility type, route id and stageId key as the isFavorite lookup, and
        // decides between add and remove from isFavorite's current value.
        val route = route.value?.route ?: return
        if (isFavorite.value) {
            userManager.userDatabase.removeFavorite(route.mobilityType, route.routeId, stageId.value)
        } else {
            userManager.userDatabase.addFavorite(route.mobilityType, route.routeId, stageId.value)
        }
        // Direct mutation of the UserManager doesn't notify the isFavorite flow, so manually trigger refresh
        _refreshSignal.tryEmit(Unit)
    }

    /**
     * Cleared separately from reset, which leaves these two fields as they are.
     */
    fun clearLocation() {
        location = null
        zoomLevel = null
    }

    fun clearPhotoPois() {
        photoPois = null
        selectedPhotoPoi = null
    }
}
