/*
 * Runs offline map downloads as an Android foreground service driven by intents. onStartCommand
 * posts a notification, then handleAction dispatches on the intent action to methods that read
 * extras, load geometry from the user database or MetadataRepository, and queue work on
 * OfflineDataRepository inside lifecycleScope coroutines. Each of these methods checks the shared
 * downloadState field: IDLE moves to RUNNING after queuing, RUNNING and PAUSED only queue more,
 * and any other state queues nothing. Afterwards startCollectingDownloadProgress watches the
 * repository's state flow, refreshes the notification with the total progress, and stops the
 * service once that total reaches 1.0. cancelDownloads and finishService end the service directly.
 */
package ch.syritra.plus.offlinemaps.service

import android.content.Intent
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.lifecycleScope
import app.layers.OfflineMapHelper.toCoordinateLists
import app.layers.OfflineNotifications
import app.map.environment.UserDatabaseHolder
import app.metadata.MetadataRepository
import offlinemaps.CustomRectId
import offlinemaps.RectDownloadInfo
import offlinemaps.RouteDownloadInfo
import offlinemaps.TourId
import offlinemaps.TrackId
import offlinemaps.data.DownloadState2
import offlinemaps.data.OfflineDataRepository
import app.layers.NetworkUtil
import storage.StorageChecker
import ch.syritra.shared.map.DownloadLayerType
import dagger.hilt.android.AndroidEntryPoint
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Foreground-Service für Offline-Tile-Downloads.
 */
@AndroidEntryPoint
class OfflineDownloadService: GeneratedOfflineDownloadService() {

    /**
     * Holds the last total progress below 1.0 that a progress collector read, and the progress
     * notification shows this value. It stays 0 until the first emission.
     */
    private var progress = 0f
    /**
     * Every request handler reads this field. In this class only IDLE is moved to RUNNING,
     * cancelDownloads sets CANCELLED, and nothing sets PAUSED or returns the state to IDLE.
     */
    private var downloadState = DownloadState2.IDLE

    /**
     * Created in onCreate and released in onDestroy. Android calls these in that order, so the
     * lateinit is always set when onDestroy reads it.
     */
    private lateinit var networkCallback: NetworkUtil.ConnectivityCallback

    @Inject
    lateinit var offlineDataRepository: OfflineDataRepository
    
    @Inject
    lateinit var metadataRepository: MetadataRepository

    @Inject
    lateinit var database: StorageChecker

    @Inject
    lateinit var networkUtil: NetworkUtil

    companion object

    class LocalBinder(private val service: OfflineDownloadService) : Binder()
    /**
     * Every bind receives this same binder instance, which keeps a reference to this service.
     */
    private val binder = LocalBinder(this)

    override fun onBind(intent: Intent): IBinder {
        /**
         * The superclass result is ignored, and the local binder is always returned.
         */
        super.onBind(intent)
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        networkCallback = NetworkUtil.ConnectivityCallback(networkUtil, ::onConnectionStateChanged)
        // Only networks that offer the internet capability are watched, and their changes go to
        // onConnectionStateChanged.
        val offlineRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        networkUtil.registerCallback(offlineRequest, networkCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        networkUtil.unregisterCallback(networkCallback)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The foreground notification is posted first, so a service started with
        // startForegroundService meets the platform's deadline for calling startForeground. This
        // holds even for a null intent or an unknown action.
        showProgressNotification()
        // Reports the current connection type once for each start, in addition to the changes that
        // the registered callback delivers.
        onConnectionStateChanged(networkUtil.getConnectionType())
        if (intent != null) {
            handleAction(intent)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun onConnectionStateChanged(connectionState: NetworkUtil.ConnectionType) {
        // No state currently triggers any action
        when (connectionState) {
            NetworkUtil.ConnectionType.NO_CONNECTION -> {}
            NetworkUtil.ConnectionType.CONNECTED_TO_MOBILE -> {}
            NetworkUtil.ConnectionType.CONNECTED_TO_WIFI -> {}
        }
    }

    private fun handleAction(intent: Intent) {
        // A null action, or any action not listed here, does nothing, so the service keeps running
        // with the notification posted in onStartCommand.
        when (intent.action) {
            "ch.syritra.ACTION_UPDATE_ALL" -> {
                updateAll()
            }
            "ch.syritra.ACTION_UPDATE_IDS" -> {
                updateExternalIds(intent)
            }
            "ch.syritra.ACTION_DOWNLOAD_RECT" -> {
                downloadRect(intent)
            }
            "ch.syritra.ACTION_DOWNLOAD_ROUTES" -> {
                downloadRoute(intent)
            }
            "ch.syritra.ACTION_DOWNLOAD_TOUR" -> {
                downloadTour(intent)
            }
            "ch.syritra.ACTION_DOWNLOAD_TRACK" -> {
                downloadTrack(intent)
            }
            "ch.syritra.ACTION_CANCEL" -> {
                cancelDownloads()
            }
        }
    }

    /**
    * Updates the tiles of the external IDs passed in the intent.
    */
    private fun updateExternalIds(intent: Intent) {
        // If the extra is missing, this cast throws an exception, because null cannot be cast to a
        // non-null HashSet.
        val externalIds = intent.getSerializableExtra("ARG_UPDATE_IDS") as HashSet<String>
        lifecycleScope.launch {
            // Example: the first request in a fresh service finds IDLE, queues the IDs and
            // switches to RUNNING. A second request then takes the RUNNING branch and only queues.
            when (downloadState) {
                DownloadState2.IDLE -> {
                    offlineDataRepository.updateTilesWithIds(externalIds)
                    setState(DownloadState2.RUNNING)
                }
                DownloadState2.RUNNING -> {
                    offlineDataRepository.updateTilesWithIds(externalIds)
                }
                DownloadState2.PAUSED -> {
                    offlineDataRepository.updateTilesWithIds(externalIds)
                }
                else -> {}
            }

            // The placeholder notification replaces the progress notification under the same id
            // until a collector posts progress again.
            showBaseNotification()

            startCollectingDownloadProgress(setOf())
        }
    }

    /**
     * Updates all downloaded tiles.
     */
    private fun updateAll() {
        // Uses the same state handling as updateExternalIds, but asks the repository to refresh
        // every downloaded tile instead of a chosen set.
        lifecycleScope.launch {
            when (downloadState) {

                DownloadState2.IDLE -> {
                    offlineDataRepository.updateAllTiles()
                    setState(DownloadState2.RUNNING)
                }

                DownloadState2.RUNNING -> {
                    offlineDataRepository.updateAllTiles()
                }

                DownloadState2.PAUSED -> {
                    offlineDataRepository.updateAllTiles()
                }

                else -> {}
            }

            showBaseNotification()

            startCollectingDownloadProgress(setOf())
        }
    }

    private fun downloadTrack(intent: Intent) {
        // If the extra is missing or holds the -1 default, the method does nothing and the service
        // is not stopped.
        if (intent.hasExtra("ARG_TRACK_ID")) {
            val trackId = intent.getLongExtra("ARG_TRACK_ID", -1L)
            if (trackId != -1L) {
                // The track is read synchronously in onStartCommand, before the coroutine starts.
                val recordedTrack = UserDatabaseHolder.getInstance(applicationContext).userDatabase.recordedTrackDetail(trackId)
                // Each coordinate list becomes its own one-element ArrayList. For example, a track
                // with three lists yields three entries that each hold one path.
                val flattenedPoints = recordedTrack.toCoordinateLists()
                    .map { arrayListOf(it) }
                    .toCollection(ArrayList())
                // If the extra is missing, this cast fails with an exception.
                val layers = intent.getSerializableExtra("ARG_LAYER_SETS") as ArrayList<HashSet<DownloadLayerType>>
                // The same string identifier is passed to the repository call and to the progress
                // collector.
                val id = TrackId(trackId).toIdentifier()
                val offlineSetId = intent.getSerializableExtra("ARG_OFFLINE_SET_IDS") as List<Long?>
                lifecycleScope.launch {
                    when (downloadState) {
                        DownloadState2.IDLE -> {
                            offlineDataRepository.downloadPathsForExternalId(id, flattenedPoints, layers, offlineSetId)
                            setState(DownloadState2.RUNNING)
                        }
                        DownloadState2.RUNNING -> {
                            offlineDataRepository.downloadPathsForExternalId(id, flattenedPoints, layers, offlineSetId)
                        }
                        DownloadState2.PAUSED -> {
                            offlineDataRepository.downloadPathsForExternalId(id, flattenedPoints, layers, offlineSetId)
                        }
                        else -> {}
                    }

                    // Unlike the update paths, downloads post the progress notification right
                    // away, built from the current state and progress.
                    showProgressNotification()

                    startCollectingDownloadProgress(setOf(id))
                }
            }
        }
    }

    private fun downloadTour(intent: Intent) {
        if (intent.hasExtra("ARG_TOUR_ID")) {
            val tourId = intent.getLongExtra("ARG_TOUR_ID", -1L)
            if (tourId != -1L) {
                val tour = UserDatabaseHolder.getInstance(applicationContext).userDatabase.myRouteDetail(tourId)
                // Tour points are rebuilt as Coords in the EPSG21781 system, with x and y widened
                // to Double and the third value set to 0.0.
                val tourCoordinates = ArrayList(tour.coordinates.map {
                    Coord(
                        CoordinateSystemIdentifiers.EPSG21781(),
                        it.x.toDouble(),
                        it.y.toDouble(),
                        0.0
                    )
                })
                // The whole tour becomes one path inside one entry. Tracks, by contrast, get one
                // entry for each coordinate list.
                val pathCoordinates = arrayListOf(arrayListOf(tourCoordinates))
                val layerSets =
                    intent.getSerializableExtra("ARG_LAYER_SETS") as ArrayList<HashSet<DownloadLayerType>>
                val id = TourId(tourId).toIdentifier()
                val offlineSetIds = intent.getSerializableExtra("ARG_OFFLINE_SET_IDS") as List<Long?>
                lifecycleScope.launch {
                    when (downloadState) {
                        DownloadState2.IDLE -> {
                            offlineDataRepository.downloadPathsForExternalId(
                                id, pathCoordinates, layerSets, offlineSetIds
                            )
                            setState(DownloadState2.RUNNING)
                        }
                        DownloadState2.RUNNING -> {
                            offlineDataRepository.downloadPathsForExternalId(
                                id, pathCoordinates, layerSets, offlineSetIds
                            )
                        }
                        DownloadState2.PAUSED -> {
                            offlineDataRepository.downloadPathsForExternalId(
                                id, pathCoordinates, layerSets, offlineSetIds
                            )
                        }
                        else -> {}
                    }

                    showProgressNotification()

                    startCollectingDownloadProgress(setOf(id))
                }
            }
        }
    }

    private fun downloadRoute(intent: Intent) {
        // If either the route infos or the layer sets are missing, the method returns without
        // queuing anything and without calling finishService.
        val downloadInfos = intent.getSerializableExtra("ARG_ROUTE_INFOS") as ArrayList<RouteDownloadInfo>? ?: return
        val layerSets = intent.getSerializableExtra("ARG_LAYER_SETS") as ArrayList<HashSet<DownloadLayerType>>? ?: return
        
        val externalIds = downloadInfos.map { it.externalId }
        val offlineSetIds = downloadInfos.map { it.offlineSetId }

        lifecycleScope.launch {
            // Fetch geometries for all routes
            val pathSegments = downloadInfos.map { info ->
                val route = info.route
                // The route geometry is fetched off the main thread, one route after another,
                // before any download is queued.
                // Each geometry's lines (of all its stages) go into one ArrayList, so pathSegments
                // ends up with one entry per RouteDownloadInfo, in the same order as externalIds
                // and offlineSetIds.
                ArrayList(metadataRepository.getRouteGeometry(route.mobilityType!!, route.routeId, route.stageId).flatten())
            }.toCollection(ArrayList())
            // All geometry has been fetched by this point, so every route of the request is queued
            // in a single repository call.
            when (downloadState) {
                DownloadState2.IDLE -> {
                    offlineDataRepository.downloadPathsForExternalIds(
                        externalIds, pathSegments, layerSets, offlineSetIds
                    )
                    setState(DownloadState2.RUNNING)
                }
                DownloadState2.RUNNING -> {
                    offlineDataRepository.downloadPathsForExternalIds(
                        externalIds, pathSegments, layerSets, offlineSetIds
                    )
                }
                DownloadState2.PAUSED -> {
                    offlineDataRepository.downloadPathsForExternalIds(
                        externalIds, pathSegments, layerSets, offlineSetIds
                    )
                }
                else -> {}
            }

            showProgressNotification()

            // Tracks progress for all route IDs of this request together.
            startCollectingDownloadProgress(externalIds.toSet())
        }
    }

    private fun downloadRect(intent: Intent) {
        val downloadInfo = intent.getParcelableExtra<RectDownloadInfo>("ARG_RECT_INFO")
        val rect: RectCoord? = downloadInfo?.getBounds()
        val offlineSetId: Long? = downloadInfo?.offlineSetId
        // The request is dropped and the service stopped when there is no info, or when the info
        // has neither bounds nor an offline set id. Either one alone is enough, so rect may be
        // passed on as null.
        if (downloadInfo == null || (rect == null && offlineSetId == null)) {
            finishService()
            return
        }
        // The identifier is derived from the timestamp of the download info.
        val id = CustomRectId(downloadInfo.timestamp).toIdentifier()
        // If the layer-set extra is missing, the method returns without stopping the service,
        // unlike the check above.
        val layerSets = intent.getSerializableExtra("ARG_LAYER_SETS") as ArrayList<HashSet<DownloadLayerType>>? ?: return
        lifecycleScope.launch {
            when (downloadState) {
                DownloadState2.IDLE -> {
                    // Only the first layer set is used, and an empty list throws
                    // IndexOutOfBoundsException here.
                    offlineDataRepository.downloadRectangleForId(id, rect, layerSets[0], offlineSetId)
                    setState(DownloadState2.RUNNING)
                }
                DownloadState2.RUNNING -> {
                    offlineDataRepository.downloadRectangleForId(id, rect, layerSets[0], offlineSetId)
                }
                DownloadState2.PAUSED -> {
                    offlineDataRepository.downloadRectangleForId(id, rect, layerSets[0], offlineSetId)
                }
                else -> {}
            }

            showProgressNotification()

            startCollectingDownloadProgress(setOf(id))
        }
    }

    /**
     * Launches a coroutine that reacts to each emission of downloadStatesFlow. On each emission it
     * reads the repository-wide total from getTotalDownloadProgress rather than a per-download
     * value.
     */
    private fun startCollectingDownloadProgress(ids: Set<String>) {
        var firstCall = true
        var progress = 0.0

        lifecycleScope.launch {
            offlineDataRepository.downloadStatesFlow.collect {
                // A null progress is treated as 1.0, which counts as complete and stops the service on
                // that emission.
                val currentProgress = offlineDataRepository.getTotalDownloadProgress() ?: 1.0

                // This compares the value returned by getTotalDownloadProgress against 1.0, so any
                // reading of 1.0 or more ends the service and only smaller readings update the
                // progress notification.
                if (currentProgress >= 1.0) {
                    finishService()
                } else {
                    // Example: a reading of 0.42 is stored as 0.42f and the notification is
                    // rebuilt with it, while a later reading of 1.0 stops the service instead.
                    setProgress(currentProgress.toFloat())
                    showProgressNotification()
                }
                progress = currentProgress
                firstCall = false
            }
        }
    }

    private fun showProgressNotification() {
        // Calling startForeground again with the same id replaces the posted notification instead
        // of adding a second one.
        startForeground(
            294,
            OfflineNotifications.buildNotification(this, downloadState, progress)
        )
    }

    private fun showBaseNotification() {
        startForeground(
            294,
            OfflineNotifications.buildPlaceholderNotification(this)
        )
    }

    private fun cancelDownloads() {
        // The state is set before the notification is built, so the posted notification reflects
        // CANCELLED. Later requests in this instance then fall into the else branches and queue
        // nothing.
        setState(DownloadState2.CANCELLED)
        showProgressNotification()
        // Downloads in the repository are cancelled before the service is stopped.
        offlineDataRepository.cancelDownload()
        finishService()
    }

    private fun finishService() {
        // Passing true removes the notification along with the foreground status. stopSelf without
        // a startId ends the service whatever start requests came in, and once the service is
        // destroyed, onDestroy unregisters the network callback and lifecycleScope cancels its
        // coroutines.
        this@OfflineDownloadService.stopForeground(true)
        this@OfflineDownloadService.stopSelf()
    }

    private fun setState(newState: DownloadState2) {
        downloadState = newState
    }

    private fun setProgress(value: Float) {
        progress = value
    }
}
