/*
 * Backs the offline-map selection screen: it loads one selection (a custom rectangle, a metadata
 * route, a saved tour or a recorded track), keeps its chosen download layers, estimates the
 * storage a download would need, and shows download, delete and cancel progress. Each load method
 * turns the repository's stored offline data into a layer map keyed by (identifier, offline set id
 * or null) and keeps a snapshot of it in savedLayerMap, so later edits can be compared against the
 * loaded state. recomputeStorageRequirements reads that layer map with the current selection and
 * publishes the combined estimate into storageState. Mediator LiveData such as loadingNavigation
 * and downloadEnabled combine the busy, cancelling, deleting, storage and download flags into
 * single values for the UI. The delegate helpers RouteStateLoader and DownloadStatesCollector work
 * through the internal accessors at the end of the class.
 */
package ch.syritra.plus.offlinemaps

import android.content.Context
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import ch.syritra.R
import ch.syritra.extensions.getTextForLanguage
import ch.syritra.metadata.models.Route
import ch.syritra.shared.database.MyRouteDetail
import ch.syritra.shared.database.RecordedTrackDetail
import ch.syritra.shared.database.UserDatabase
import ch.syritra.shared.map.DownloadLayerType
import ch.syritra.shared.map.LayerFactory
import ch.syritra.shared.map.MapConfigManager
import app.map.environment.UserDatabaseHolder
import app.map.environment.MapConfigCache
import app.metadata.MetadataRepository
import app.layers.OfflineMapHelper
import app.layers.OfflineMapHelper.countTrackCoordinates
import app.layers.OfflineMapHelper.filterByRoute
import app.layers.OfflineMapHelper.filterByTourId
import app.layers.OfflineMapHelper.filterByTrackId
import app.layers.OfflineMapHelper.findByTimestamp
import app.layers.OfflineMapHelper.toCoordinateLists
import app.map.download.StorageState
import offlinemaps.OfflineMapsDownloadState
import offlinemaps.LayersInfo
import offlinemaps.RouteInfo
import offlinemaps.CustomRectId
import offlinemaps.TourId
import offlinemaps.TrackId
import offlinemaps.data.DownloadStatus
import offlinemaps.data.OfflineDataRepository
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import io.ralmetra.offlinemap.offline.DownloadInfo
import io.ralmetra.offlinemap.offline.DownloadInfoResult
import io.ralmetra.offlinemap.offline.OfflineData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.math.max
import livedata.SingleLiveEvent
import storage.StorageChecker
import network.RequestState

class PlusOfflineMapsViewModel(
    context: Context,
    private val offlineDataRepository: OfflineDataRepository,
    private val metadataRepository: MetadataRepository
) : ViewModel() {

    /**
     * Read once here, so route titles from setRoute are picked in the language given by this
     * resource.
     */
    private val languageParameter: String = context.getString(R.string.language_parameter)

    private val userDatabase: UserDatabase = UserDatabaseHolder.getInstance(context).userDatabase

    private val mapConfigManager: MapConfigManager = MapConfigCache.getMapConfigManager(context)

    /**
     * Default layers for a selection with nothing downloaded yet: every load method adds them to
     * the layer set in that case.
     */
    var selectedLayerTypes: Set<DownloadLayerType> = emptySet()

    var detailLoaded = false

    /**
     * Set to true only by loadTourDetail and loadTrackDetail when they assign a -1 identifier to a
     * new download; updateOfflineSets, setRoute and clearState set it back to false.
     */
    private var rectLoaded = false

    private val _title = MutableLiveData<String>()
    val title: LiveData<String> = _title

    private val _offlineSetId = MutableLiveData<Long?>()
    val offlineSetId: LiveData<Long?> = _offlineSetId

    /**
     * The second member holds the route geometry with one coordinate list group per stage; it is
     * the same object that setRoute stores in routeCoordinateLists.
     */
    private val _routeInfo = MutableLiveData<Pair<RouteInfo, ArrayList<ArrayList<ArrayList<Coord>>>>?>()
    val routeInfo: LiveData<Pair<RouteInfo, ArrayList<ArrayList<ArrayList<Coord>>>>?> = _routeInfo

    private val _tourDetail = MutableLiveData<MyRouteDetail?>()
    val tourDetail: LiveData<MyRouteDetail?> = _tourDetail

    private val _trackDetail = MutableLiveData<RecordedTrackDetail?>()
    val trackDetail: LiveData<RecordedTrackDetail?> = _trackDetail

    // layer selection as it was last loaded, to detect unsaved changes
    private var savedLayerMap: Map<Pair<String, Long?>, Set<DownloadLayerType>>? = null

    /**
     * Each key pairs a selection identifier string with the id of its stored offline set, or null
     * when nothing is stored yet. Each value is the mutable set of layers chosen for that entry,
     * and setLayerTypeSelected changes these sets in place.
     */
    private val _layerMap = MutableLiveData<Map<Pair<String, Long?>, MutableSet<DownloadLayerType>>?>()
    val layerMap: LiveData<Map<Pair<String, Long?>, MutableSet<DownloadLayerType>>?> = _layerMap

    private val _rect = MutableLiveData<RectCoord>()
    val rect: LiveData<RectCoord> = _rect

    /**
     * Single-path coordinates for a tour or a track, filled by loadTourDetail and loadTrackDetail;
     * the tour branch of recomputeStorageRequirements hands them to downloadPaths.
     */
    var routeCoordinates: ArrayList<ArrayList<Coord>>? = null
        private set

    /**
     * Per-stage route geometry from setRoute; recomputeStorageRequirements uses index i for stage
     * i.
     */
    var routeCoordinateLists: List<ArrayList<ArrayList<Coord>>>? = null
        private set

    private val _loadState = MutableStateFlow<RequestState<Unit>?>(null)
    val loadState: StateFlow<RequestState<Unit>?> = _loadState.asStateFlow()

    private val _storageState = MutableStateFlow<StorageState?>(null)
    /**
     * Debounced by 66 ms, so bursts of Idle/Calculated changes settle before observers see them.
     * WhileSubscribed(5000) keeps the upstream alive for five seconds after the last subscriber
     * leaves, so a short configuration change does not restart it.
     */
    val storageState: StateFlow<StorageState?> = _storageState
        .debounce(66)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    /**
     * Holds the running storage estimate, so a new request or clearState can cancel the previous
     * one.
     */
    private var storageJob: Job? = null

    private val networkAvailability: StorageChecker = StorageChecker.create(context)

    // when set, a change of the offline data deletes the sets of the current selection
    var deleteOnDataChange = false

    /**
     * Serialises start and stop of download-state collection, so a stop cannot run between the
     * cancel and the relaunch in a start.
     */
    private var downloadMutex = Mutex()

    /**
     * Records which caller started the current collection; stopCollectingDownloadStates ignores
     * any other owner.
     */
    private var collectingOwnerId = 0L
    private var collectingJob: Job? = null

    private val _downloadItems = MutableStateFlow<List<OfflineMapsDownloadState>>(emptyList())
    val downloadItems: StateFlow<List<OfflineMapsDownloadState>> = _downloadItems.asStateFlow()

    val downloadedExternalIds: LiveData<Set<String>> = offlineDataRepository.getDownloadedExternalIds()

    /**
     * Fired from outside this class; the name and the type suggest it reports a failed
     * calculation.
     */
    val downloadErrorEvent = SingleLiveEvent<StorageState.CalculationFailed>()

    var selectedOfflineSetId: Long? = null

    private val _busy = MutableLiveData(false)
    val busy: LiveData<Boolean> = _busy

    private val _cancelling = MutableLiveData(false)
    val cancelling: LiveData<Boolean> = _cancelling

    /**
     * DownloadInfo of selections that have no stored offline set yet; reloadOfflineData publishes
     * a copy of this list next to the stored data.
     */
    private val pendingDownloads = ArrayList<DownloadInfo>()

    /**
     * Runs only while something observes it, because LiveData.map is lazy. Each emission of the
     * repository's offline data either deletes the current selection's sets (when
     * deleteOnDataChange is set) or reloads the selection. In both cases it then clears the
     * cancelling flag that cancelDownload set.
     */
    val offlineDataChanged: LiveData<Unit> = offlineDataRepository.getOfflineDataLive().map {
        if (deleteOnDataChange) {
            deleteCurrentOfflineSets()
        } else {
            reloadSelectedItem()
        }
        _cancelling.value = false
    }

    private val _deleteInProgress = MutableLiveData(false)
    val deleteInProgress: LiveData<Boolean> = _deleteInProgress

    val completionEvent = SingleLiveEvent<Unit>()

    /**
     * True while anything should block navigation: cancelling, deleting, busy, or a storage
     * estimate still Idle (being computed).
     */
    val loadingNavigation = MediatorLiveData<Boolean>()

    init {
        // Each of the four sources uses the fresh value it receives and reads the other three from
        // .value, so the result is the same OR whichever source changed.
        loadingNavigation.addSource(cancelling) { isCancelling ->
            loadingNavigation.value = isCancelling || deleteInProgress.value == true ||
                    busy.value == true || storageState.value is StorageState.Idle
        }
        loadingNavigation.addSource(deleteInProgress) { isDeleting ->
            loadingNavigation.value = cancelling.value == true || isDeleting ||
                    busy.value == true || storageState.value is StorageState.Idle
        }
        loadingNavigation.addSource(busy) { isBusy ->
            loadingNavigation.value = cancelling.value == true || deleteInProgress.value == true ||
                    isBusy || storageState.value is StorageState.Idle
        }
        // storageState is converted to LiveData here, so the debounced flow is collected only
        // while loadingNavigation itself is observed.
        loadingNavigation.addSource(storageState.asLiveData(viewModelScope.coroutineContext)) { state ->
            loadingNavigation.value = cancelling.value == true || deleteInProgress.value == true ||
                    busy.value == true || state is StorageState.Idle
        }
    }

    /**
     * True when busy, cancelling, any external id is already downloaded, or any item is in the
     * Downloading state. Preparing items do not count here, unlike downloadRunning.
     */
    val downloadEnabled: MediatorLiveData<Boolean> = MediatorLiveData()

    init {
        // The four sources repeat one OR; a missing downloadedExternalIds value counts as empty.
        downloadEnabled.addSource(busy) { isBusy ->
            downloadEnabled.value = isBusy || cancelling.value == true ||
                    !downloadedExternalIds.value.isNullOrEmpty() ||
                    downloadItems.value.any { it.downloadState is DownloadStatus.Downloading }
        }
        downloadEnabled.addSource(cancelling) { isCancelling ->
            downloadEnabled.value = busy.value == true || isCancelling ||
                    !downloadedExternalIds.value.isNullOrEmpty() ||
                    downloadItems.value.any { it.downloadState is DownloadStatus.Downloading }
        }
        downloadEnabled.addSource(downloadedExternalIds) { externalIds ->
            downloadEnabled.value = busy.value == true || cancelling.value == true ||
                    externalIds.isNotEmpty() ||
                    downloadItems.value.any { it.downloadState is DownloadStatus.Downloading }
        }
        downloadEnabled.addSource(downloadItems.asLiveData(viewModelScope.coroutineContext)) { items ->
            downloadEnabled.value = busy.value == true || cancelling.value == true ||
                    !downloadedExternalIds.value.isNullOrEmpty() ||
                    items.any { it.downloadState is DownloadStatus.Downloading }
        }
    }

    private val _offlineData = MutableLiveData<Pair<ArrayList<OfflineData>, ArrayList<DownloadInfo>>>()
    val offlineData: LiveData<Pair<ArrayList<OfflineData>, ArrayList<DownloadInfo>>> = _offlineData


    private val _selectedIds = MutableLiveData(HashSet<String>())
    val selectedIds: LiveData<HashSet<String>> = _selectedIds

    /**
     * Any earlier collection is cancelled before the new one starts, whoever owned it. For
     * example, owner 1 starts and then owner 2 starts; a later stop from owner 1 is then ignored
     * and owner 2's collection keeps running.
     */
    suspend fun startCollectingDownloadStates(ownerId: Long) {
        downloadMutex.withLock {
            collectingJob?.cancel()
            collectingOwnerId = ownerId
            collectingJob = viewModelScope.launch {
                DownloadStatesCollector(this@PlusOfflineMapsViewModel).collectDownloadStates()
            }
        }
    }

    /**
     * Only the current owner may stop collection; stopping also empties the published download
     * items.
     */
    suspend fun stopCollectingDownloadStates(ownerId: Long) {
        downloadMutex.withLock {
            if (collectingOwnerId == ownerId) {
                collectingJob?.cancel()
                collectingJob = null
                _downloadItems.value = emptyList()
            }
        }
    }

    fun hasLocalOfflineData(context: Context): Boolean {
        // When the checker reports isRequired, the answer depends on the repository's offline data
        // directory existing on disk; otherwise it is always true.
        return if (networkAvailability.isRequired()) {
            java.io.File(offlineDataRepository.getOfflineDataDirectory(context)).exists()
        } else {
            true
        }
    }

    fun getRemainingDiskSpace(context: Context): Long {
        return offlineDataRepository.getRemainingDiskSpace(context)
    }

    /**
     * The flags change at once, before the repository call finishes. cancelling stays true until
     * offlineDataChanged receives the next offline data emission.
     */
    fun cancelDownload() {
        _cancelling.value = true
        _busy.value = false
        viewModelScope.launch {
            offlineDataRepository.cancelDownload()
        }
    }

    fun loadCustomRectState(ownerId: Long) {
        // The owner id also serves as the rectangle's creation time. It is published for
        // rebuilding the sheet and passed to findByTimestamp to find the stored data.
        _selectionCreatedAt.value = ownerId
        viewModelScope.launch(Dispatchers.Main) {
            val layersInfo = offlineDataRepository.getOfflineData()
                ?.let { it.findByTimestamp(ownerId) }
                ?.let { LayersInfo.create(listOf(it), 1) }
            val identifier = CustomRectId(ownerId).toIdentifier()
            val offlineId = layersInfo?.offlineData?.getOrNull(0)?.offlineSetId
            // Only layers whose info is complete count as selected. With no stored data, an empty
            // single-stage LayersInfo gives an empty set.
            val layerTypes = (layersInfo ?: LayersInfo.empty(1)).layers
                .filter { it.value.isComplete }
                .map { it.key }
                .toMutableSet()
            val mapOfLayerTypes = mutableMapOf(Pair(identifier, offlineId) to layerTypes)
            // Nothing stored for this rectangle, so the default layers become the selection.
            if (offlineId == null) {
                mapOfLayerTypes.forEach { it.value.addAll(selectedLayerTypes) }
            }
            _layerMap.value = mapOfLayerTypes
            // The snapshot uses toSet copies, so later in-place edits of the mutable sets show up
            // as unsaved changes in hasUnsavedLayerChanges.
            savedLayerMap = mapOfLayerTypes.entries.associate { it.key to it.value.toSet() }
        }
    }

    fun loadRouteInfo(routeInfo: RouteInfo) {
        viewModelScope.launch(Dispatchers.Main) {
            val offlineData = offlineDataRepository.getOfflineData()
                ?.let { it.filterByRoute(routeInfo.route) }
            val isNotDownloaded = offlineData.isNullOrEmpty()
            val routeIdentifier = routeInfo.toIdentifier()
            // One entry per stored item that has an external identifier, keyed by its offline set
            // id; associate keeps the last item if two share an id. With no such item there is one
            // entry with a null set id. It holds the defaults when nothing is stored, or an empty
            // set when data exists but none of it has an external identifier.
            val mapOfLayerTypes: Map<Pair<String, Long?>, MutableSet<DownloadLayerType>> =
                offlineData?.filter { it.externalIdentifier != null }
                    ?.associate {
                        Pair<String, Long?>(routeIdentifier, it.offlineSetId) to
                                LayerFactory.downloadLayerTypeFromInfo(it.layers).toMutableSet()
                    }
                    ?.takeIf { it.isNotEmpty() }
                    ?: mutableMapOf(
                        Pair<String, Long?>(routeIdentifier, null) to
                                if (isNotDownloaded) selectedLayerTypes.toMutableSet() else LinkedHashSet<DownloadLayerType>()
                    )
            _layerMap.value = mapOfLayerTypes
            savedLayerMap = mapOfLayerTypes.entries.associate { it.key to it.value.toSet() }
        }
    }

    /**
     * The selection's layer map for a route, keyed per stage as the download of its stages
     * expects (see [RouteStateLoader]).
     */
    fun loadRouteState(routeInfo: RouteInfo) {
        // Runs on Main, so the loader's LiveData writes happen on the main thread.
        viewModelScope.launch(Dispatchers.Main) {
            RouteStateLoader(routeInfo, this@PlusOfflineMapsViewModel).load()
        }
    }

    fun loadTourDetail(ownerId: Long, selectDownload: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            // A tour with identifier -1 that is opened to select a download takes the owner id as
            // its identifier and marks the rect as loaded.
            val tourDetail = userDatabase.myRouteDetail(ownerId).let {
                if (selectDownload && it.identifier == -1L) {
                    setRectLoaded(true)
                    it.copy(identifier = ownerId)
                } else {
                    setRectLoaded(false)
                    it
                }
            }

            // Each stored point becomes an EPSG:21781 coordinate with z 0, all in one path; a tour
            // without points gives an empty outer list.
            val coordinatesLists: ArrayList<ArrayList<Coord>> = if (tourDetail.coordinates.isEmpty()) {
                ArrayList()
            } else {
                arrayListOf(tourDetail.coordinates.map { swiss ->
                    Coord(CoordinateSystemIdentifiers.EPSG21781(), swiss.x.toDouble(), swiss.y.toDouble(), 0.0)
                }.toCollection(ArrayList()))
            }

            routeCoordinates = coordinatesLists
            _tourDetail.value = tourDetail
            setTitle(tourDetail.name)
        }
    }

    fun loadTourState(tourDetail: MyRouteDetail) {
        viewModelScope.launch(Dispatchers.Main) {
            val stageCount = 1
            val layersInfo = offlineDataRepository.getOfflineData()
                ?.let { it.filterByTourId(tourDetail.identifier) }
                ?.let { LayersInfo.create(it, stageCount) }
            val isNotDownloaded = layersInfo?.offlineData?.isEmpty() ?: true
            val tourIdentifier = TourId(tourDetail.identifier).toIdentifier()
            val mapOfLayerTypes: Map<Pair<String, Long?>, MutableSet<DownloadLayerType>> = if (stageCount > 1) {
                val setOfStages = layersInfo?.offlineData
                    ?.filter { it.externalIdentifier != null }
                    ?.map { Pair(it.offlineSetId, LayerFactory.downloadLayerTypeFromInfo(it.layers).toMutableSet()) }
                setOfStages?.associate { Pair<String, Long?>(tourIdentifier, it.first) to it.second }
                    ?.takeIf { it.isNotEmpty() }
                    ?: mutableMapOf(
                        Pair<String, Long?>(tourIdentifier, null) to
                                if (isNotDownloaded) selectedLayerTypes.toMutableSet() else LinkedHashSet<DownloadLayerType>()
                    )
            } else {
                // Single-stage case: the first stored item gives the offline set id, and complete
                // layers give the selection, as in loadCustomRectState.
                val offlineId = layersInfo?.offlineData?.getOrNull(0)?.offlineSetId
                val layerTypes = (layersInfo ?: LayersInfo.empty(stageCount)).layers
                    .filter { it.value.isComplete }
                    .map { it.key }
                    .toMutableSet()
                // isNotDownloaded is true when no data matched or the filter returned nothing, so
                // the defaults fill only an unsaved tour.
                if (isNotDownloaded) layerTypes.addAll(selectedLayerTypes)
                mutableMapOf(Pair(tourIdentifier, offlineId) to layerTypes)
            }
            _layerMap.value = mapOfLayerTypes
            savedLayerMap = mapOfLayerTypes.entries.associate { it.key to it.value.toSet() }
        }
    }

    fun loadTrackDetail(id: Long, selectDownload: Boolean) {
        viewModelScope.launch(Dispatchers.Main) {
            // Same -1 identifier handling as loadTourDetail; the track's own helper builds the
            // coordinate lists, possibly one per recorded segment.
            val trackDetail = userDatabase.recordedTrackDetail(id).let {
                if (selectDownload && it.identifier == -1L) {
                    setRectLoaded(true)
                    it.copy(identifier = id)
                } else {
                    setRectLoaded(false)
                    it
                }
            }

            routeCoordinates = trackDetail.toCoordinateLists()
            _trackDetail.value = trackDetail
            setTitle(trackDetail.name)
        }
    }

    fun loadTrackState(trackDetail: RecordedTrackDetail) {
        viewModelScope.launch(Dispatchers.Main) {
            val layersInfo = offlineDataRepository.getOfflineData()
                ?.let { it.filterByTrackId(trackDetail.identifier) }
                ?.let { LayersInfo.create(it, 1) }
            val trackIdentifier = TrackId(trackDetail.identifier).toIdentifier()
            val offlineId = layersInfo?.offlineData?.getOrNull(0)?.offlineSetId
            val layerTypes = (layersInfo ?: LayersInfo.empty(1)).layers
                .filter { it.value.isComplete }
                .map { it.key }
                .toMutableSet()
            // The defaults are added only when no stored data matched this track.
            if (layersInfo?.offlineData.isNullOrEmpty()) layerTypes.addAll(selectedLayerTypes)
            val mapOfLayerTypes = mutableMapOf(Pair(trackIdentifier, offlineId) to layerTypes)
            _layerMap.value = mapOfLayerTypes
            savedLayerMap = mapOfLayerTypes.entries.associate { it.key to it.value.toSet() }
        }
    }

    fun recomputeStorageRequirements(context: Context) {
        // Read before the list is cleared. If nothing was pending, each new pending download also
        // triggers reloadOfflineData(false), so the screen shows it. On a repeat calculation with
        // pending items, no reload runs per item.
        val showNotifications = pendingDownloads.isEmpty()
        clearPendingDownloads()

        val currentLayerMap = layerMap.value
        // With no selection there is nothing to estimate; storageState keeps its old value,
        // although the pending downloads are already cleared.
        if (currentLayerMap.isNullOrEmpty()) return

        // Idle is published at once, so loadingNavigation turns true while the estimate runs.
        _storageState.value = StorageState.Idle
        storageJob?.cancel()
        storageJob = viewModelScope.launch(Dispatchers.Main) {
            // Together with the cancel above, this debounces rapid layer toggles: only a call not
            // followed by another within 200 ms reaches the repository.
            delay(200)
            if (!isActive) return@launch

            val downloadInfoResults = ArrayList<DownloadInfoResult>()

            // With no offline set id this is a new download for a route, tour or track, checked in
            // that order. Otherwise an existing set or a custom rectangle is being updated.
            if (offlineSetId.value == null) {
                // Creating new offline sets
                when {
                    routeInfo.value != null -> {
                        val routeInfoValue = routeInfo.value ?: return@launch
                        val coordinateLists = routeCoordinateLists ?: return@launch
                        // Example: a 3-stage route with one entry ("r", null)->{A} becomes three
                        // copies, so externalIds is [null,null,null] and each stage i goes to
                        // downloadPaths with coordinateLists[i].
                        val stageCount = max(1, routeInfoValue.first.stageCount)
                        var entries = currentLayerMap.entries.toList()
                        // a single selection applies to every stage
                        if (stageCount > 1 && entries.size == 1) {
                            entries = List(stageCount) { entries[0] }
                        }
                        val externalIds = entries.map { it.key.second }
                        val layerTypeSets = entries.map { it.value.toHashSet() }

                        for (i in 0 until stageCount) {
                            if (!isActive) return@launch
                            val downloadInfoForLayerTypes =
                                LayerFactory.getDownloadInfoForLayerTypes(
                                    mapConfigManager,
                                    layerTypeSets[i]
                                )
                            val downloadUrlsInfosForLayerTypes =
                                LayerFactory.getDownloadUrlsInfosForLayerTypes(
                                    mapConfigManager,
                                    layerTypeSets[i]
                                )
                            val downloadInfoResult = when {
                                // A stage that already has a set downloads that set. Every other
                                // stored id of this route is passed as the set to remove.
                                externalIds.isNotEmpty() && externalIds[i] != null -> {
                                    val externalId = externalIds[i]
                                    val externalIdSet = externalId?.let { hashSetOf(it) }
                                        ?: HashSet()
                                    val removeIdSet = externalIds.filter { it != externalId }.filterNotNull().toHashSet()
                                    offlineDataRepository.downloadOfflineSets(
                                        downloadInfoForLayerTypes,
                                        downloadUrlsInfosForLayerTypes,
                                        externalIdSet,
                                        removeIdSet
                                    )
                                }

                                else -> offlineDataRepository.downloadPaths(
                                    coordinateLists[i],
                                    downloadInfoForLayerTypes,
                                    downloadUrlsInfosForLayerTypes
                                )
                            }
                            if (downloadInfoResult != null) {
                                downloadInfoResults.add(downloadInfoResult)
                                // Only new downloads, without a stored set, are added as pending;
                                // refreshing a stored set adds nothing.
                                if (externalIds[i] == null) {
                                    downloadInfoResult.downloadInfo?.let {
                                        addPendingDownload(it, showNotifications)
                                    }
                                }
                                // The first stage with a non-OK status stops the loop; that status
                                // later becomes CalculationFailed.
                                if (downloadInfoResult.status != LoaderStatus.OK) break
                            }
                        }
                    }

                    tourDetail.value != null -> {
                        // A tour has a single entry; its set id decides between a path download of
                        // routeCoordinates and a refresh of the stored set.
                        val entry = currentLayerMap.entries.firstOrNull() ?: return@launch
                        val externalId = entry.key.second
                        val layerTypes = entry.value.toHashSet()
                        val downloadInfo = LayerFactory.getDownloadInfoForLayerTypes(
                            mapConfigManager,
                            layerTypes
                        )
                        val downloadUrlsInfos =
                            LayerFactory.getDownloadUrlsInfosForLayerTypes(
                                mapConfigManager,
                                layerTypes
                            )
                        val downloadInfoResult = when (externalId) {
                            null -> {
                                val coords = routeCoordinates ?: return@launch
                                offlineDataRepository.downloadPaths(coords, downloadInfo, downloadUrlsInfos)
                            }
                            else -> offlineDataRepository.downloadOfflineSets(
                                downloadInfo,
                                downloadUrlsInfos,
                                hashSetOf(externalId),
                                HashSet()
                            )
                        }
                        if (downloadInfoResult != null) {
                            downloadInfoResults.add(downloadInfoResult)
                            if (externalId == null) {
                                downloadInfoResult.downloadInfo?.let {
                                    addPendingDownload(it, showNotifications)
                                }
                            }
                        }
                    }

                    trackDetail.value != null -> {
                        val trackDetailValue = trackDetail.value ?: return@launch
                        val nbOfTracks = trackDetailValue.countTrackCoordinates()
                        var entries = currentLayerMap.entries.toList()
                        // a single selection applies to every track
                        if (nbOfTracks > 1 && entries.size == 1) {
                            entries = List(nbOfTracks) { entries[0] }
                        }
                        val externalIds = entries.map { it.key.second }
                        val layerTypeSets = entries.map { it.value.toHashSet() }
                        // The count of recorded segments drives the loop. Only when it is 0 does
                        // the count of stored ids take its place.
                        val count = nbOfTracks.takeIf { it > 0 } ?: externalIds.filterNotNull().size

                        for (i in 0 until count) {
                            if (!isActive) return@launch
                            val downloadInfo = LayerFactory.getDownloadInfoForLayerTypes(
                                mapConfigManager,
                                layerTypeSets[i]
                            )
                            val downloadUrlsInfos =
                                LayerFactory.getDownloadUrlsInfosForLayerTypes(
                                    mapConfigManager,
                                    layerTypeSets[i]
                                )
                            // If any entry has a stored id, every iteration refreshes all stored
                            // ids together. Otherwise iteration i downloads segment i alone.
                            val downloadInfoResult = if (externalIds.filterNotNull().isNotEmpty()) {
                                offlineDataRepository.downloadOfflineSets(
                                    downloadInfo,
                                    downloadUrlsInfos,
                                    externalIds.filterNotNull().toHashSet(),
                                    HashSet()
                                )
                            } else {
                                offlineDataRepository.downloadPaths(
                                    arrayListOf(trackDetailValue.toCoordinateLists()[i]),
                                    downloadInfo,
                                    downloadUrlsInfos
                                )
                            }

                            if (downloadInfoResult != null) {
                                downloadInfoResults.add(downloadInfoResult)
                                if (externalIds[i] == null) {
                                    downloadInfoResult.downloadInfo?.let {
                                        addPendingDownload(it, showNotifications)
                                    }
                                }
                                if (downloadInfoResult.status != LoaderStatus.OK) break
                            }
                        }
                    }
                }
            } else {
                // updating offline set
                val entry = currentLayerMap.entries.firstOrNull() ?: return@launch
                val externalId = entry.key.second
                val layerTypes = entry.value.toHashSet()

                val downloadInfo = LayerFactory.getDownloadInfoForLayerTypes(
                    mapConfigManager,
                    layerTypes
                )
                val downloadUrlsInfos =
                    LayerFactory.getDownloadUrlsInfosForLayerTypes(
                        mapConfigManager,
                        layerTypes
                    )
                val downloadInfoResult = when (externalId) {
                    // updating a custom rectangle
                    null -> {
                        val bounds = rect.value ?: return@launch
                        offlineDataRepository.downloadRectangle(bounds, downloadInfo, downloadUrlsInfos)
                    }
                    // updating an offline set
                    else -> offlineDataRepository.downloadOfflineSets(
                        downloadInfo,
                        downloadUrlsInfos,
                        hashSetOf(externalId),
                        HashSet()
                    )
                }
                if (downloadInfoResult != null) {
                    downloadInfoResults.add(downloadInfoResult)
                }
            }

            // The first non-OK status among all results decides failure, even if other results
            // succeeded.
            val errorStatus =
                downloadInfoResults.firstOrNull { it.status != LoaderStatus.OK }?.status
            if (errorStatus == null) {
                val remainingDiskSpace = offlineDataRepository.getRemainingDiskSpace(context)
                // Results are summed. Example: disk spaces 100 and 250 with 300 remaining give a
                // total of 350, and the enough-space flag is false because 300 > 350 fails. Map
                // areas are summed as Double and narrowed back to Float, and regions are flattened
                // into one list.
                val cumulatedDownloadInfo = downloadInfoResults.mapNotNull { it.downloadInfo }
                    .takeIf { it.isNotEmpty() }
                    ?.let { downloadInfos ->
                        DownloadInfo(
                            downloadInfos.sumOf { it.diskSpace },
                            downloadInfos.sumOf { it.mapArea.toDouble() }.toFloat(),
                            remainingDiskSpace > downloadInfos.sumOf { it.diskSpace },
                            ArrayList(downloadInfos.flatMap { it.offlineRegions ?: emptyList() })
                        )
                    }
                if (cumulatedDownloadInfo != null) {
                    // A cancelled job does not publish, so a newer request's Idle or result is not
                    // overwritten.
                    if (isActive) {
                        _storageState.value = StorageState.Calculated(cumulatedDownloadInfo)
                    }
                } else {
                    // No result carried a DownloadInfo, so the estimate is reported as a generic
                    // failure. Pending items are dropped and the filtered data is republished.
                    clearPendingDownloads()
                    reloadOfflineData(false)
                    if (isActive) {
                        _storageState.value = StorageState.CalculationFailed(LoaderStatus.ERROR_OTHER)
                    }
                }
            } else {
                clearPendingDownloads()
                reloadOfflineData(false)
                if (isActive) {
                    _storageState.value = StorageState.CalculationFailed(errorStatus)
                }
            }
        }
    }

    /**
     * Order after deletion: clear the delete flag, clear busy (which also resets downloadStartedAt
     * and selectedOfflineSetId), signal completion, then republish all data unfiltered.
     */
    fun deleteAllOfflineData() {
        _deleteInProgress.value = true
        viewModelScope.launch {
            offlineDataRepository.deleteAll()
            _deleteInProgress.value = false
            setBusy(false)
            completionEvent.value = Unit
            reloadOfflineData()
        }
    }

    fun deleteOfflineSet(externalIds: Set<String>) {
        _deleteInProgress.value = true
        viewModelScope.launch {
            // The ids go to refreshOfflineSets; the remaining steps match deleteAllOfflineData.
            offlineDataRepository.refreshOfflineSets(externalIds)
            _deleteInProgress.value = false
            setBusy(false)
            completionEvent.value = Unit
            reloadOfflineData()
        }
    }

    fun deleteCurrentOfflineSets() {
        // The ids used are the identifier strings (the first member) of the layer map keys. A
        // missing or empty map does nothing.
        val externalIds = layerMap.value?.mapNotNull { it.key.first }?.toSet()
        if (externalIds.isNullOrEmpty()) return
        deleteOfflineSet(externalIds)
        clearPendingDownloads()
    }

    private fun setTitle(string: String?) {
        _title.value = string
    }

    fun setRect(bounds: RectCoord) {
        _rect.value = bounds
    }

    fun setRectLoaded(bool: Boolean) {
        rectLoaded = bool
    }

    fun isRectLoaded(): Boolean {
        return rectLoaded
    }

    fun setBusy(status: Boolean) {
        _busy.value = status
        // The start time is recorded only when busy turns on. Any change of busy clears the chosen
        // offline set id.
        downloadStartedAt = if (status) System.currentTimeMillis() else null
        selectedOfflineSetId = null
    }

    fun addPendingDownload(
        downloadInfo: DownloadInfo,
        readOfflineData: Boolean
    ) { pendingDownloads.add(downloadInfo); if (readOfflineData) reloadOfflineData(false) }

    private fun clearPendingDownloads() {
        pendingDownloads.clear()
    }

    /**
     * The running estimate is cancelled first, so it cannot publish into the cleared state. The
     * final reload shows all offline data, since no selection is left.
     */
    fun clearState() {
        storageJob?.cancel()
        _storageState.value = null
        _offlineSetId.value = null
        _selectionCreatedAt.value = null
        _routeInfo.value = null
        _tourDetail.value = null
        _trackDetail.value = null
        _layerMap.value = null
        savedLayerMap = null
        routeCoordinates = null
        routeCoordinateLists = null
        deleteOnDataChange = false
        detailLoaded = false
        rectLoaded = false
        clearPendingDownloads()
        reloadOfflineData(true)
    }

    /**
     * A stored offline set reloads as a rectangle and shows all data. Otherwise the active route,
     * tour or track reloads and the data is filtered to it. A route reloads through loadRouteInfo,
     * not loadRouteState.
     */
    fun reloadSelectedItem() {
        clearPendingDownloads()
        val extAll = if (offlineSetId.value != null) {
            offlineSetId.value?.let { loadCustomRectState(it) }
            true
        } else {
            when {
                routeInfo.value != null -> routeInfo.value?.let { loadRouteInfo(it.first) }
                tourDetail.value != null -> tourDetail.value?.let { loadTourState(it) }
                trackDetail.value != null -> trackDetail.value?.let { loadTrackState(it) }
            }
            false
        }
        reloadOfflineData(extAll)
    }

    fun reloadOfflineData(extAll: Boolean = true) {
        // a custom rectangle without an existing offline set also shows all data
        val showAll = extAll || (offlineSetId.value != null &&
                layerMap.value?.entries?.none { it.key.second != null } == true)
        viewModelScope.launch(Dispatchers.Main) {
            var offlineData: ArrayList<OfflineData> = offlineDataRepository.getOfflineData() ?: ArrayList()
            if (!showAll) {
                // The filter matches the identifier strings of the keys against each item's
                // external identifier. Example: keys {("abc", 5)} keep only items whose external
                // identifier is "abc". A null layer map keeps everything.
                val externalIds = layerMap.value?.entries?.map { it.key.first }?.toSet()
                offlineData = offlineData
                    .filter { externalIds == null || it.externalIdentifier in externalIds }
                    .toCollection(ArrayList())
            }
            // The pending list is copied, so later add or clear calls do not change the published
            // pair.
            _offlineData.value = Pair(offlineData, pendingDownloads.toCollection(ArrayList()))
        }
    }

    /**
     * The toggle applies to every entry, for example every stage of a route. With no layer map it
     * does nothing.
     */
    fun setLayerTypeSelected(type: DownloadLayerType, selected: Boolean) {
        _layerMap.value?.also { layerMap ->
            layerMap.forEach {
                if (selected) {
                    it.value.add(type)
                } else {
                    it.value.remove(type)
                }
            }
            // The same map instance is set again only to notify observers, since its sets were
            // changed in place.
            _layerMap.value = layerMap
        }
    }

    fun hasUnsavedLayerChanges(): Boolean {
        // Map equality compares keys and set contents, so a layer toggled on and back off counts
        // as unchanged. Before any load, null equals null, which counts as no change.
        return savedLayerMap != _layerMap.value
    }

    /**
     * Switches the selection to a stored offline set; the title is built from the set id.
     */
    fun updateOfflineSets(resources: Resources, offlineSet: Long) {
        rectLoaded = false
        _offlineSetId.value = offlineSet
        setTitle(OfflineMapHelper.buildDefaultMapName(resources, offlineSet))
    }

    fun setRoute(route: Route) {
        rectLoaded = false
        viewModelScope.launch(Dispatchers.Main) {
            _loadState.value = RequestState.LoadingState
            val stageId = route.stageId
            // in case of stages
            val stages = route.stages?.let { ArrayList(it) }
            try {
                // A null mobilityType makes the !! throw inside the try, so it ends in ErrorState
                // like a failed request.
                val coordinates = metadataRepository.getRouteGeometry(route.mobilityType!!, route.routeId, stageId)
                _loadState.value = RequestState.SuccessState(Unit)
                routeCoordinateLists = coordinates
                _routeInfo.value = Pair(RouteInfo(route, stages), coordinates)
            } catch (e: Exception) {
                _loadState.value = RequestState.ErrorState(e)
            }
            // The title is set whether or not the geometry loaded.
            setTitle(route.title.getTextForLanguage(languageParameter))
        }
    }

    // The selection sheet's names for the members above.
    val offlineSetIdLive: LiveData<Long?> get() = offlineSetId
    val rectCoord: LiveData<RectCoord> get() = rect
    val downloadStates: StateFlow<List<OfflineMapsDownloadState>> get() = downloadItems
    val downloadStarting: LiveData<Boolean> get() = busy
    val deleteRunning: LiveData<Boolean> get() = deleteInProgress
    /**
     * Unlike downloadEnabled, Preparing items also count as running here.
     */
    val downloadRunning: LiveData<Boolean> = downloadItems.map { items ->
        items.any { it.downloadState is DownloadStatus.Downloading || it.downloadState is DownloadStatus.Preparing }
    }.asLiveData(viewModelScope.coroutineContext)
    /**
     * A getter, so each access asks the repository for its LiveData again.
     */
    val pendingDownloadIds: LiveData<Set<String>> get() = offlineDataRepository.updatedIdsLiveData
    var downloadStartedAt: Long? = null
        internal set
    val offlineDataLive: LiveData<Pair<ArrayList<OfflineData>, ArrayList<DownloadInfo>>> get() = offlineData

    // The names that the state loaders and the download-state handler use.
    internal val offlineRepository: OfflineDataRepository get() = offlineDataRepository
    internal val mutableLayerMap: MutableLiveData<Map<Pair<String, Long?>, MutableSet<DownloadLayerType>>?> get() = _layerMap
    internal val mutableBusy: MutableLiveData<Boolean> get() = _busy
    internal val mutableDownloadItems: MutableStateFlow<List<OfflineMapsDownloadState>> get() = _downloadItems

    /**
     * Changes only the saved baseline, not the published layer map; null clears it, so isEditing
     * turns false.
     */
    internal fun setLayerMapOf(layers: Map<Pair<String, Long?>, List<DownloadLayerType>>?) {
        savedLayerMap = layers?.mapValues { it.value.toSet() }
    }
    private var externalStart = false
    private var loadingRoute = false

    fun loadRectState(ownerId: Long) = loadCustomRectState(ownerId)

    fun setExternalStart(externalStart: Boolean) {
        this.externalStart = externalStart
    }

    fun setLoadingRoute(loading: Boolean) {
        loadingRoute = loading
    }

    fun hasSelection(): Boolean = offlineSetId.value != null || routeInfo.value != null ||
            tourDetail.value != null || trackDetail.value != null

    fun hasPendingDownloads(): Boolean = pendingDownloads.isNotEmpty()

    // The map screen rebuilds an open selection sheet from these: the rectangle's creation time
    // (its owner id) and whether the selection edits a stored offline set.
    private val _selectionCreatedAt = MutableLiveData<Long?>()
    val selectionCreatedAt: LiveData<Long?> = _selectionCreatedAt
    /**
     * True when the loaded baseline points at any stored offline set; before any load it is false.
     */
    fun isEditing(): Boolean = savedLayerMap?.keys?.any { it.second != null } == true

    /**
     * True while the repository reports any updated ids; no value yet counts as false.
     */
    fun isUpdateRunning(): Boolean = offlineDataRepository.updatedIdsLiveData.value?.isNotEmpty() == true

    companion object
}
