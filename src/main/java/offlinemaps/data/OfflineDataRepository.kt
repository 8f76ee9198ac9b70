/*
 * Wraps an offline map manager so that map areas and paths can be downloaded, updated, cancelled
 * and deleted, and exposes their state as flows and LiveData. Callers first call
 * initializeOfflineManager or initializeOfflineManagerWithLoader; until then the manager is null
 * and every helper that goes through withManager or withManagerAsync does nothing or returns null.
 * The manager calls back into offlineManagerCallbacks for layer configs, size estimates, extra
 * URLs and up-to-date checks, and into progressCallbacks for progress. progressCallbacks keeps the
 * per-external-id status map and the set of ids being updated. Public download methods put a
 * Preparing placeholder into that map and then run the manager call on the IO dispatcher.
 */
package offlinemaps.data

import android.content.Context
import android.os.Environment
import android.os.Looper
import android.os.StatFs
import android.util.Log
import androidx.core.os.EnvironmentCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import offlinemaps.OfflineMapsDownloadState
import ch.syritra.shared.map.DownloadLayerType
import ch.syritra.shared.map.LayerFactory
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.bottomsheet.DateFormatter
import app.bottomsheet.Dispatchers
import ch.syritra.extensions.getZurichZone
import app.map.environment.EnvironmentCache
import app.map.environment.MapConfigCache
import livedata.SingleLiveEvent
import io.ralmetra.mapscore.shared.graphics.common.Vec2D
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import io.ralmetra.mapscore.shared.map.layers.tiled.Tiled2dMapLayerConfig
import io.ralmetra.mapscore.shared.map.loader.LoaderInterface
import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import io.ralmetra.mapscore.shared.map.scheduling.SchedulerInterface
import io.ralmetra.offlinemap.offline.AdditionalUrlsCollection
import io.ralmetra.offlinemap.offline.AdditionalUrlsResult
import io.ralmetra.offlinemap.offline.AdjustedDownloadInfoSet
import io.ralmetra.offlinemap.offline.DataUpToDateInfo
import io.ralmetra.offlinemap.offline.DownloadInfoResult
import io.ralmetra.offlinemap.offline.DownloadLayerInfo
import io.ralmetra.offlinemap.offline.DownloadProgress
import io.ralmetra.offlinemap.offline.DownloadProgressCallbacks
import io.ralmetra.offlinemap.offline.DownloadUrlsInfo
import io.ralmetra.offlinemap.offline.DownloadUrlsInfoTileset
import io.ralmetra.offlinemap.offline.DownloadsOfflineSetInfo
import io.ralmetra.offlinemap.offline.DownloadsOfflineSetUpdateInfo
import io.ralmetra.offlinemap.offline.LayerUpdateInfo
import io.ralmetra.offlinemap.offline.OfflineData
import io.ralmetra.offlinemap.offline.OfflineManagerCallbacks
import io.ralmetra.offlinemap.offline.OfflineManagerInterface
import io.ralmetra.offlinemap.offline.OfflineSetIdentifiers
import io.ralmetra.offlinemap.offline.TilesetType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import offlinemaps.data.HttpCachedDataLoader
import offline.api.OfflineResourcesApi
import storage.StorageChecker.StorageCheckerFactory
import java.io.File
import java.net.UnknownHostException
import java.time.format.DateTimeFormatter
import java.util.Collections
import java.util.Locale

class OfflineDataRepository(
    context: Context,
    private val applicationScope: CoroutineScope,
    private val scheduler: SchedulerInterface,
    internal val offlineDataService: OfflineResourcesApi,
    private val dispatchers: Dispatchers,
    private val dataLoader: HttpCachedDataLoader,
    ) {

    /**
     * Stays null until one of the initialize methods runs; the setter is private, so only this
     * class replaces it.
     */
    var offlineManager: OfflineManagerInterface? = null
        private set

    /**
     * Set to true only by onDatabaseInitialized, which the manager calls once its database is
     * ready.
     */
    private val isDatabaseInitialized = MutableStateFlow(false)

    val databaseInitializationStateFlow: StateFlow<Boolean> = isDatabaseInitialized.asStateFlow()

    /**
     * Download status keyed by the external identifier of an offline set; sets without an external
     * identifier never appear here.
     */
    private val _downloadStates = MutableStateFlow<Map<String, DownloadStatus>>(Collections.emptyMap())
    val downloadStatesFlow = _downloadStates.asStateFlow()
    /**
     * Gives code in the same module the mutable flow, so it can write statuses directly.
     */
    internal val downloadStates = _downloadStates

    /**
     * Within this class it is posted only when a download is cancelled.
     */
    val downloadEvents = SingleLiveEvent<Unit>()

    // The stored sets, posted again after each change of them (start, finished or cancelled download, deletion).
    private val offlineDataLive = MutableLiveData<List<OfflineData>>()

    private val databasePath = context.getDatabasePath("offline_data.sqlite").path
    internal var mapConfigManager = MapConfigCache.getMapConfigManager(context)

    /**
     * The `!!` makes construction fail at once if the cache returns no environment manager.
     */
    internal val environmentManager = EnvironmentCache.getEnvironmentManager(context)!!

    private val offlineManagerCallbacks = object : OfflineManagerCallbacks {
        // Marks a set as UPDATE_AVAILABLE only if it holds the LANGLAUFEN layer and the remote
        // GeoJSON's last-modified time is later than the set's oldest download. Every other set,
        // and any failed check, yields UP_TO_DATE.
        override fun getDownloadsUpToDateInfo(downloadSets: ArrayList<DownloadsOfflineSetInfo>): ArrayList<DownloadsOfflineSetUpdateInfo> {
            return ArrayList(downloadSets.map { info->
                val localLayers = info.externalIdentifier?.let { offlineManager?.getLayersForExternalIdentifier(it) } ?: arrayListOf()
                if (localLayers.any { it.layerName == LayerFactory.LAYER_NAME_LANGLAUFEN }) {
                    val remoteLayer = try {
                        // Blocks the calling thread, which is the manager's, until the GeoJSON
                        // response arrives, because this callback has to return its answer
                        // synchronously.
                        runBlocking {
                            crossCountryGeoJsonRequest(this@OfflineDataRepository)
                        }.headers()["last-modified"]?.let { header ->
                            runCatching {
                                // Tries the header with a zone suffix first. If that parse throws,
                                // the fallback reads it without a zone and places it in the zone
                                // from getZurichZone.
                                DateFormatter.parseZonedDateTime(
                                    header,
                                    DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH)
                                ).toInstant().toEpochMilli()
                            }.getOrElse {
                                DateFormatter.parseLocalDateTime(
                                    header,
                                    DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss", Locale.ENGLISH)
                                ).atZone(getZurichZone()).toInstant().toEpochMilli()
                            }
                        }
                    } catch (e: UnknownHostException) {
                        null
                    } catch (e: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                        null
                    }
                    // The stored timestamp is multiplied by 1000 so it can be compared with the
                    // header's epoch milliseconds. For example, a stored 1000 becomes 1,000,000; a
                    // header time of 1,000,500 then gives UPDATE_AVAILABLE, and 999,000 gives
                    // UP_TO_DATE.
                    if (remoteLayer != null && remoteLayer > info.oldestDownloadTimestamp * 1000) {
                        DownloadsOfflineSetUpdateInfo(info.offlineSetId, DataUpToDateInfo.UPDATE_AVAILABLE)
                    } else {
                        DownloadsOfflineSetUpdateInfo(info.offlineSetId, DataUpToDateInfo.UP_TO_DATE)
                    }
                } else {
                    DownloadsOfflineSetUpdateInfo(info.offlineSetId, DataUpToDateInfo.UP_TO_DATE)
                }
            })
        }

        override fun onDatabaseInitialized() {
            isDatabaseInitialized.value = true
        }

        override fun getUpdatedDownloadUrls(offlineSets: ArrayList<OfflineSetIdentifiers>): HashMap<Long, ArrayList<String>>? {
            // mapNotNull drops sets without the LANGLAUFEN layer, so only sets that have it map
            // their id to the single cross-country GeoJSON URL.
            return HashMap(offlineSets.mapNotNull { identifiers ->
                val localLayers = identifiers.externalIdentifier?.let { offlineManager?.getLayersForExternalIdentifier(it) } ?: arrayListOf()
                if (localLayers.any { it.layerName == LayerFactory.LAYER_NAME_LANGLAUFEN }) {
                    identifiers.offlineSetId to arrayListOf(environmentManager.crossCountryGeoJsonUrl())
                } else {
                    null
                }
            }.toMap())
        }

        // Returns a fixed estimate for each listed layer name and 6000 for any other name. The
        // manager uses it when it sizes a download.
        override fun estimatedTileSizeFor(layerName: String): Long {
            return when (layerName) {
                LayerFactory.LAYER_NAME_PIXELKARTE_FARBE -> 47500
                LayerFactory.LAYER_NAME_WANDERLAND -> 310
                LayerFactory.LAYER_NAME_PHOTO_POI -> 100
                LayerFactory.LAYER_NAME_ROUTE_NUMBER -> 20
                LayerFactory.LAYER_NAME_WANDERWEGE -> 5630
                LayerFactory.LAYER_NAME_VELOLAND,
                LayerFactory.LAYER_NAME_MOUNTAINBIKELAND,
                LayerFactory.LAYER_NAME_SKATINGLAND,
                LayerFactory.LAYER_NAME_KANULAND,
                LayerFactory.LAYER_NAME_WINTERWANDERN,
                LayerFactory.LAYER_NAME_SCHNEESCHUHWANDERN,
                LayerFactory.LAYER_NAME_LANGLAUFEN,
                LayerFactory.LAYER_NAME_SCHLITTELN,
                LayerFactory.LAYER_NAME_SLOWUP,
                LayerFactory.LAYER_NAME_POI -> 100
                LayerFactory.LAYER_NAME_WILDSCHUTZ -> 365000
                LayerFactory.LAYER_NAME_WILDRUHE -> 1050000
                LayerFactory.LAYER_NAME_HERDENSCHUTZ -> 100000
                LayerFactory.LAYER_NAME_SWISSPARKS -> 55000
                else -> 6000

            }
        }
        override fun loadLayerUpdateInfo(): ArrayList<LayerUpdateInfo> {
            // runBlocking below would freeze the UI thread, so a main-thread call is reported and
            // answered with an empty list.
            if (Looper.getMainLooper().isCurrentThread) {
                FirebaseCrashlytics.getInstance().recordException(
                    RuntimeException(
                        "loadLayerUpdateInfo() was called on a main thread"
                    )
                )
                return arrayListOf()
            }
            return runBlocking(dispatchers.io) {
                // A null result from the coroutine becomes an empty list, which the manager sees
                // as "no layer updates".
                loadLayerUpdateInfoCoroutine(this@OfflineDataRepository) ?: arrayListOf()
            }
        }

        override fun getLayerConfigFor(
            layerName: String,
            forAdditionalUrls: Boolean
        ): Tiled2dMapLayerConfig? {
            // get layer config for given layer name
            return LayerFactory.reconstructLayerConfigForOfflineName(mapConfigManager, layerName, true)
        }
        override fun adjustUpdateOfflineSet(offlineData: OfflineData): AdjustedDownloadInfoSet {
            // Turns the set's stored layers back into layer types, then rebuilds the layer and URL
            // download info from the current map config.
            val internalLayerTypes = LayerFactory.downloadLayerTypeFromInfo(offlineData.layers).toCollection(HashSet())
            val layers = LayerFactory.getDownloadInfoForLayerTypes(
                mapConfigManager,
                internalLayerTypes
            )
            val urlsInfo = LayerFactory.getDownloadUrlsInfosForLayerTypes(
                mapConfigManager,
                internalLayerTypes
            )
            return AdjustedDownloadInfoSet(layers, urlsInfo)
        }

        override fun getAdditionalUrls(
            urlInfos: ArrayList<DownloadUrlsInfoTileset>,
            type: TilesetType
        ): AdditionalUrlsResult {
            // An empty request succeeds with no URLs before the thread check, so it is answered
            // even on the main thread.
            if (urlInfos.isEmpty()) {
                return AdditionalUrlsResult(
                    AdditionalUrlsCollection(ArrayList(), 0),
                    LoaderStatus.OK
                )
            }
            if (Looper.getMainLooper().isCurrentThread) {
                FirebaseCrashlytics.getInstance().recordException(
                    RuntimeException(
                        "getAdditionalUrls() was called on a main thread"
                    )
                )
                // Unlike loadLayerUpdateInfo, a main-thread call here is returned as ERROR_OTHER
                // rather than an empty success.
                return AdditionalUrlsResult(
                    AdditionalUrlsCollection(ArrayList(), 0),
                    LoaderStatus.ERROR_OTHER
                )
            }

            return runBlocking(dispatchers.io) {
                getAdditionalUrlsCoroutine(urlInfos, type, this@OfflineDataRepository)
            }
        }

        override fun deviceRemainingFreeSpaceBytes(): Long {
            // Checks the same directory that the manager stores tiles in, so the free-space figure
            // matches where data is written.
            return getRemainingDiskSpace(context)
        }

    }

    private val progressCallbacks = object : DownloadProgressCallbacks {

        override fun progressUpdate(progress: DownloadProgress) {
            // Rebuilds the whole map inside update, so concurrent writers retry rather than
            // overwrite each other.
            _downloadStates.update { current ->
                val mutableMap = current.toMutableMap()
                // Running sets are grouped by external identifier, and each group becomes one
                // combined status. Sets without an identifier are skipped.
                progress.runningDownloads.groupBy { it.externalIdentifier }
                    .forEach { (externalIdentifier, sets) ->
                        if (externalIdentifier != null) {
                            mutableMap[externalIdentifier] = DownloadStatus.summarize(sets, progress.totalProgress, progress.totalEstimatedRemainingDuration)
                        }
                    }
                // With nothing running, every tracked id gets the summary of an empty list
                // combined with the final totals, and the updated-id set is cleared.
                if (progress.runningDownloads.isEmpty()) {
                    mutableMap.keys.forEach { key ->
                        mutableMap[key] = DownloadStatus.summarize(progress.runningDownloads, progress.totalProgress, progress.totalEstimatedRemainingDuration)
                    }
                    _updatedIds.postValue(Collections.emptySet())
                }
                mutableMap
            }
        }

        override fun downloadPreparingStarted(offlineSetId: Long, external: String?) {
        }

        override fun downloadStarted(offlineSetId: Long, external: String?) {
        }

        override fun downloadFinished(offlineSetId: Long, external: String?) {
            // Reposts the stored sets so that observers see the newly finished set.
            offlineManager?.let { offlineDataLive.postValue(it.allOfflineData()) }
            if (external != null) {
                // The finished id is dropped from the status map. The next line reads the map
                // after this removal, so it sees the result.
                _downloadStates.update { current -> current - external }
                if (downloadStatesFlow.value.isEmpty()) {
                    _updatedIds.postValue(Collections.emptySet())
                } else {
                    // Only the finished id is removed from the updated ids; the other ids still
                    // updating stay in the set.
                    _updatedIds.postValue(updatedIdsLiveData.value?.let { it - external } ?: Collections.emptySet())
                }
            }
        }

        override fun downloadCanceled(offlineSetId: Long, external: String?) {
            // Reposts the stored sets, because a cancel can leave a partial set behind. The status
            // map is not changed here; cancelDownload refreshes it.
            offlineManager?.let { offlineDataLive.postValue(it.allOfflineData()) }
            downloadEvents.postValue(Unit)
        }
    }

    /**
     * Rebuilds statuses from the database: stored sets are grouped by external identifier and each
     * group's progress sets are summarized. A missing manager or missing data leaves everything
     * unchanged.
     */
    private fun refreshDownloadStates() {
        val manager = offlineManager ?: return
        val offlineData = manager.allOfflineData() ?: return
        offlineDataLive.postValue(offlineData)
        val entries = offlineData
            .groupBy { it.externalIdentifier }
            .mapNotNull { (id, data) ->
                id?.let { key ->
                    val statuses = data.mapNotNull { it.progressSet }
                    key to DownloadStatus.summarize(statuses)
                }
            }
            .toMap()
        // Merges with `+`, so ids that are in the database are overwritten, while ids only present
        // in memory, such as a Preparing placeholder, are kept.
        _downloadStates.update { current -> current + entries }
    }

    /**
     * Runs the block on the IO dispatcher in the application scope. If the manager is still null,
     * the returned Job completes without running it.
     */
    private fun withManager(block: suspend (OfflineManagerInterface) -> Unit): Job =
        applicationScope.launch(dispatchers.io) {
            offlineManager?.let { block(it) }
        }

    /**
     * Suspends the caller on the IO dispatcher and returns the block's result, or null when no
     * manager exists.
     */
    private suspend fun <T> withManagerAsync(block: suspend (OfflineManagerInterface) -> T): T? =
        withContext(dispatchers.io) {
            offlineManager?.let { block(it) }
        }

    fun initializeOfflineManager(context: Context) {
        // A second call does nothing while a manager exists, so the database and the callbacks are
        // set up only once.
        if (offlineManager == null) {
            offlineManager = OfflineManagerInterface.create(
                databasePath,
                getOfflineDataDirectory(context),
                dataLoader,
                scheduler,
                offlineManagerCallbacks,
                CoordinateSystemIdentifiers.EPSG21781(),
                Vec2D(512.0, 512.0)
            ).apply {
                // The progress callback is registered before any download can start, so no
                // progress update is lost.
                setProgressCallback(progressCallbacks)
            }
            // Statuses for downloads already in the database are loaded in the background. A
            // failure is only logged and leaves the map as it was.
            applicationScope.launch(dispatchers.io) {
                try {
                    refreshDownloadStates()
                } catch (e: Exception) {
                    Log.e(OfflineDataRepository::class.java.canonicalName, e.message, e)
                }
            }
        }
    }

    fun initializeOfflineManagerWithLoader(context: Context, loader: LoaderInterface) {
        // Unlike initializeOfflineManager, this one always replaces the manager, uses the given
        // loader and does not refresh download statuses.
        offlineManager = OfflineManagerInterface.create(
            databasePath,
            getOfflineDataDirectory(context),
            loader,
            scheduler,
            offlineManagerCallbacks,
            CoordinateSystemIdentifiers.EPSG21781(),
            Vec2D(2.0, 2.0)
        ).apply {
            setProgressCallback(progressCallbacks)
        }
    }

    fun getOfflineDataDirectory(context: Context): String {
        // Uses removable external storage when the storage checker reports it and such a directory
        // exists. Otherwise it uses the app's primary external files directory.
        val offlineDataDir =
            File(
                (if (StorageCheckerFactory.getInstance(context).isExternalStorageRemovable()) getExternalStorageDir(context) else null)
                    ?: context.getExternalFilesDir(null),
                "/offline_data"
            )
        // The directory is created here, so the manager and StatFs both get a path that exists.
        if (!offlineDataDir.exists()) {
            offlineDataDir.mkdirs()
        }
        return offlineDataDir.absolutePath
    }

    fun getExternalStorageDir(context: Context): File? {
        // Returns the first removable app-specific external directory. Null entries, which stand
        // for volumes that are not available, are skipped.
        context.getExternalFilesDirs(null).forEach {
            it?.let {
                if (Environment.isExternalStorageRemovable(it)) {
                    return it
                }
            }
        }
        return null
    }

    fun getRemainingDiskSpace(context: Context): Long {
        val file = File(getOfflineDataDirectory(context))
        // Any state other than mounted reports 0, so the manager sees no free space instead of
        // StatFs failing on the path.
        return if (EnvironmentCompat.getStorageState(file) == Environment.MEDIA_MOUNTED) {
            return StatFs(file.path).availableBytes
        } else {
            0L
        }
    }

    suspend fun getUsedDiskSpace(): Long? = withManagerAsync { offlineManager?.totalDownloadedDiskSpace() ?: 0L }


    suspend fun updateAllTiles() {
        withManager { manager ->
            val identifiers = manager.allOfflineData().filter { it.upToDateInfo != DataUpToDateInfo.UNKNOWN && it.upToDateInfo != DataUpToDateInfo.UP_TO_DATE }
                .map { Pair(it.externalIdentifier, it.offlineSetId) }
                .toSet()

            // The external ids are posted before the updates start, so observers can mark them as
            // updating; progressUpdate and downloadFinished later clear them.
            _updatedIds.postValue(identifiers.mapNotNull { it.first }.toSet())
            identifiers.forEach { (_, id) ->
                manager.updateTilesOfOfflineSet(false, id)
            }
            // updateTilesOfOfflineSet only queues work; resumeOpenDownloadTasks starts the queued
            // tasks.
            manager.resumeOpenDownloadTasks()
        }.join()
    }

    suspend fun updateTilesWithIds(ids: Set<String>) {
        _updatedIds.postValue(ids)
        withManager { manager ->
            val offlineSetIds = manager.allOfflineData().filter { offlineData ->
                offlineData.externalIdentifier in ids
            }.map { it.offlineSetId }.toSet()
            _updatedIds.postValue(ids)

            offlineSetIds.forEach { id ->
                manager.updateTilesOfOfflineSet(false, id)
            }
            manager.resumeOpenDownloadTasks()
        }.join()
    }


    /**
     * Holds the external ids currently being updated. It is emptied when all downloads stop, on
     * cancel, or id by id as sets finish.
     */
    private val _updatedIds = MutableLiveData<Set<String>>(Collections.emptySet())
    val updatedIdsLiveData: LiveData<Set<String>> = _updatedIds

    suspend fun getTotalDownloadProgress(): Double? =
        withManagerAsync { it.totalProgressFn() }

    fun cancelDownload(): Job =
        withManager {
            it.cancelDownloads()
            _updatedIds.postValue(Collections.emptySet())
            refreshDownloadStates()
        }

    suspend fun cancelDownloadSuspend() {
        // The suspending form waits for cancel, clearing and refresh to finish.
        cancelDownload().join()
    }

    /**
     * Returns null when the manager is not initialized.
     */
    fun getDataByUrl(url: String) = offlineManager?.getDataByUrl(url)

    suspend fun downloadRectangle(
        rect: RectCoord,
        layers: ArrayList<DownloadLayerInfo>,
        urlsInfos: ArrayList<DownloadUrlsInfo>,
    ) = withManagerAsync { it.rectangleDownloadInfo(rect, layers, urlsInfos) }

    suspend fun downloadPaths(
        paths: ArrayList<ArrayList<Coord>>,
        layers: ArrayList<DownloadLayerInfo>,
        urlsInfos: ArrayList<DownloadUrlsInfo>
    ): DownloadInfoResult? =
        withManagerAsync { it.pathsDownloadInfo(paths, layers, urlsInfos) }

    suspend fun downloadOfflineSets(
        layers: ArrayList<DownloadLayerInfo>,
        urlsInfos: ArrayList<DownloadUrlsInfo>,
        offlineSetId: HashSet<Long>,
        supportingOfflineSetIds: HashSet<Long>
    ): DownloadInfoResult? =
        withManagerAsync { it.updateLayers(layers, urlsInfos, offlineSetId, supportingOfflineSetIds) }

    suspend fun refreshOfflineSets(externalIds: Set<String>) =
        withManagerAsync { it.deleteOfflineSets(externalIds, this); offlineDataLive.postValue(it.allOfflineData()) }

    suspend fun getOfflineData(): ArrayList<OfflineData>? =
        withManagerAsync { it.allOfflineDataFn() }

    suspend fun deleteAll() =
        withManagerAsync { it.deleteAllDataFn(); offlineDataLive.postValue(it.allOfflineData()) }

    fun getOfflineDataLive(): LiveData<List<OfflineData>> = offlineDataLive

    /**
     * Derived from the stored sets, so it changes whenever offlineDataLive is posted; sets without
     * an external id are left out.
     */
    fun getDownloadedExternalIds(): LiveData<Set<String>> = offlineDataLive.map { data -> data.mapNotNull { it.externalIdentifier }.toSet() }

    /**
     * Turns each status-map entry into one OfflineMapsDownloadState, keeping the map's id and
     * status.
     */
    fun downloadManagerStateFlow() = downloadStatesFlow.map { states -> states.map { OfflineMapsDownloadState(it.key, it.value) } }

    suspend fun downloadPathsForExternalId(
        externalId: String,
        paths: ArrayList<ArrayList<ArrayList<Coord>>>,
        layerSets: List<HashSet<DownloadLayerType>>,
        offlineSetIds: List<Long?>
    ) {
        // Repeats the same external id once for each path group, so every group is stored under
        // that id.
        downloadPathsForExternalIds(List(paths.size) { externalId }, paths, layerSets, offlineSetIds)
    }

    suspend fun downloadPathsForExternalIds(
        externalIds: List<String>,
        paths: ArrayList<ArrayList<ArrayList<Coord>>>,
        layerSets: List<HashSet<DownloadLayerType>>,
        offlineSetIds: List<Long?>
    ) {
        val size = externalIds.size
        // All four lists are parallel: index i gives the id, paths, layer types and optional
        // existing set id of one download.
        assert(size == paths.size && size == layerSets.size && size == offlineSetIds.size)
        _downloadStates.update { current ->
            current.toMutableMap().apply {
                // Only ids without a status get a Preparing placeholder, so a download that is
                // already running keeps its current progress.
                externalIds.forEach { id ->
                    if (!containsKey(id)) {
                        put(id, DownloadStatus.Preparing(0f, 0.0, 0, 0, 0.0, 0.0))
                    }
                }
            }
        }
        withManager {
            // Passes this coroutine scope to the manager, and join waits until the call returns.
            it.downloadAlongPaths(
                externalIds,
                size,
                this,
                layerSets,
                offlineSetIds,
                paths
            )
        }.join()
    }

    suspend fun downloadRectangleForId(
        externalId: String,
        rect: RectCoord?,
        layerSet: HashSet<DownloadLayerType>,
        offlineSetId: Long?
    ) {
        _downloadStates.update { current ->
            current.toMutableMap().apply {
                if (!containsKey(externalId)) {
                    put(
                        externalId,
                        DownloadStatus.Preparing(0f, 0.0, 0, 0, 0.0, 0.0)
                    )
                }
            }
        }
        withManager { manager ->
            val layers = LayerFactory.getDownloadInfoForLayerTypes(
                mapConfigManager,
                layerSet
            )
            val urls = LayerFactory.getDownloadUrlsInfosForLayerTypes(
                mapConfigManager,
                layerSet
            )
            val additionalUrls = LayerFactory.getAdditionalDownloadUrlsForLayerTypes(layerSet)
            // A null offlineSetId starts a new set, which requires rect to be non-null; otherwise
            // the layers of the existing set are updated.
            val status = if (offlineSetId == null) {
                val download = manager.downloadRectangle(
                    rect!!,
                    layers,
                    urls,
                    ByteArray(0),
                    externalId
                )
                // The extra URLs are fetched for the same rectangle under the same external id.
                // The status returned is that of the rectangle download only.
                manager.download(additionalUrls, arrayListOf(rect), externalId)
                download.status
            } else {
                manager.updateLayersOfOfflineSetWithId(
                    layers,
                    urls,
                    additionalUrls,
                    offlineSetId
                )
            }
            // Only an OK status resumes the queued tasks. Any other status replaces the Preparing
            // placeholder with an Error that carries it.
            if (status == LoaderStatus.OK) {
                manager.resumeOpenDownloadTasks()
            } else {
                _downloadStates.update { current ->
                    current.toMutableMap().apply {
                        put(externalId, DownloadStatus.Error(false, status, 0, 0, 0, null, null))
                    }
                }
            }
        }.join()
    }

    companion object
}
