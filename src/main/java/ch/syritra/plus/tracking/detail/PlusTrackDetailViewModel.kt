/*
 * Backs a track detail screen that shows either a recorded track still waiting for upload or a
 * downloaded recorded track, turning whichever one is loaded into display items. loadTrack fills
 * one of two sets of state flows: tracker summary plus locations on the pending path, or a
 * RecordedTrackDetail otherwise. viewState and trackSegments recombine those flows on every
 * change, on the io dispatcher. Loading, deleting, update info and scrubber position feed the same
 * combination, so any change rebuilds the whole item list. Load, delete and copy outcomes go out
 * as one-shot channel events rather than state, and remote fetching bridges a callback-based
 * loader into a coroutine.
 */
package ch.syritra.plus.tracking.detail

import android.content.Context
import android.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bottomsheet.Dispatchers
import app.loader.BaseLoader
import app.loader.JsonLoader
import app.map.environment.UserDatabaseHolder
import app.track.profile.TrackProfileCalculator
import app.tracker.RecordedTrackerLocations
import app.tracker.TrackerDatabaseHolder
import tracker.convertWgs84Lists
import tracker.toTrackerCoordinateLists
import tracker.toWgs84Tracks
import app.trackdetail.TrackDetailControlButtonsItem
import app.trackdetail.TrackDetailControlListItem
import app.trackdetail.TrackDetailDateItem
import app.trackdetail.TrackDetailElevationProfileItem
import app.trackdetail.TrackDetailFilterItem
import app.trackdetail.TrackDetailItem
import app.trackdetail.TrackDetailKeyFiguresItem
import app.trackdetail.TrackDetailLoadingIndicatorItem
import app.tracking.PlusTrackDetailViewState
import app.tracking.PlusTrackSegmentData
import ch.syritra.R
import ch.syritra.extensions.combineSevenFlows
import ch.syritra.extensions.formatDateTime
import ch.syritra.extensions.formatIsoDate
import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.MyRouteDetail
import ch.syritra.shared.database.MyRoutePoi
import ch.syritra.shared.database.RecordedTrackDetail
import ch.syritra.shared.map.SwissCoordinate
import ch.syritra.shared.tracker.TrackIdentifier
import ch.syritra.shared.tracker.TrackIdentifierType
import ch.syritra.shared.tracker.TrackerSummary
import tour.api.RecordedTrackApi as TrackService
import io.ralmetra.offlinemap.offline.DataUpToDateInfo
import app.flow.state.ChannelHolder
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import network.NetworkUtils
import retrofit2.HttpException
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class PlusTrackDetailViewModel(
    userManager: UserDatabaseHolder,
    trackerManager: TrackerDatabaseHolder,
    private val trackService: TrackService,
    private val dispatchers: Dispatchers
) : ViewModel() {
    private val userDatabase = userManager.userDatabase
    /**
     * Database that holds tracks pending upload; it is read only on the pending path of loadTrack.
     */
    private val trackerUploader = trackerManager.database
    /**
     * Written only by selectTrack and exposed read-only; nothing in this class derives other state
     * from it.
     */
    private val selectedTrackIdentifier = MutableStateFlow<TrackIdentifier?>(null)
    val trackIdentifier = selectedTrackIdentifier.asStateFlow()
    /**
     * Each loadTrack call fills only one source: the pending path sets trackerSummary and
     * trackLocations, the other path sets recordedTrackDetail. Values from an earlier load are
     * never cleared here.
     */
    private val trackerSummary = MutableStateFlow<TrackerSummary?>(null)
    private val trackLocations = MutableStateFlow<RecordedTrackerLocations?>(null)
    private val recordedTrackDetail = MutableStateFlow<RecordedTrackDetail?>(null)

    /**
     * Tracker data wins only when both summary and locations are present; otherwise a recorded
     * detail is used, and with neither the result is empty segment data.
     */
    val trackSegments = combine(trackerSummary, trackLocations, recordedTrackDetail) { trackerSummary, trackLocations, recordedTrackDetail ->
        if (trackerSummary != null && trackLocations != null) {
            val wgs84Tracks = trackLocations.toWgs84Tracks()
            val wgs84TrackerCoordinates = wgs84Tracks.convertWgs84Lists()!!
            PlusTrackSegmentData(trackerSummary.distanceMeters, wgs84TrackerCoordinates)
        } else if (recordedTrackDetail != null) {
            PlusTrackSegmentData(recordedTrackDetail.length, recordedTrackDetail.toTrackerCoordinateLists()!!)
        } else {
            PlusTrackSegmentData()
        }
    }.flowOn(dispatchers.io).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        PlusTrackSegmentData()
    )

    /**
     * A null event on the load or delete channel means success, and an exception means failure.
     */
    private val loadErrorChannel = ChannelHolder<Exception?>()
    val loadErrors = loadErrorChannel.events
    private val deleteErrorChannel = ChannelHolder<Exception?>()
    val deleteErrors = deleteErrorChannel.events
    /**
     * On success a copy result carries the identifier of the newly created route.
     */
    private val copyResultChannel = ChannelHolder<Result<Long>>()
    val copyResults = copyResultChannel.events
    private val loading = MutableStateFlow(false)
    private val deleting = MutableStateFlow(false)
    private val dataUpToDateInfo = MutableStateFlow<DataUpToDateInfo?>(null)
    /**
     * Fraction along the track, passed only into the elevation profile item.
     */
    private val scrubberPercent = MutableStateFlow<Double?>(null)

    val viewState = combineSevenFlows(
        loading,
        deleting,
        recordedTrackDetail,
        trackerSummary,
        trackLocations,
        dataUpToDateInfo,
        scrubberPercent
    ) { loading, deleting, recordedTrackDetail, trackerSummary, trackerLocations, dataUpToDateInfo, scrubberPercent ->
        val filterName = recordedTrackDetail?.filterName ?:
        trackerSummary?.filterId?.let { userDatabase.filterName(it) }
        // Falls back to an empty name while neither source is loaded.
        val name = recordedTrackDetail?.name ?: trackerSummary?.trackName ?: ""
        val viewItems = createViewItems(loading, deleting, recordedTrackDetail, trackerSummary, trackerLocations, filterName, dataUpToDateInfo, scrubberPercent)
        PlusTrackDetailViewState(loading, name, viewItems)
    }.flowOn(dispatchers.io).stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        PlusTrackDetailViewState()
    )

    /**
     * Passing null removes the scrubber position from the profile item.
     */
    fun setScrubberProgress(progress: Double?) {
        scrubberPercent.value = progress
    }

    fun selectTrack(id: Long, pendingForUpload: Boolean) {
        selectedTrackIdentifier.value =
            TrackIdentifier(
                if (pendingForUpload) TrackIdentifierType.PENDING_FOR_UPLOAD else TrackIdentifierType.DOWNLOADED,
                id
            )
    }

    /**
     * loading is set before any work and reset in finally, so the loading indicator covers the
     * whole call, including failures. A null success event is sent only on the downloaded path;
     * the pending path reports only exceptions.
     */
    fun loadTrack(context: Context, id: Long, pendingForUpload: Boolean, remoteTrack: Boolean) {
        viewModelScope.launch(dispatchers.io) {
            loading.value = true
            try {
                if (pendingForUpload) {
                    trackerSummary.value = trackerUploader.getPendingForUploadTrack(id)
                    val rawLocations = trackerUploader.getRawLocations(id)
                    val matchedLocations = trackerUploader.getMatchedLocations(id)
                    trackLocations.value = RecordedTrackerLocations(rawLocations, matchedLocations)
                } else {
                    // For a remote track the fetched detail is upserted and then read back, so the
                    // screen shows the stored form. A failed fetch, including a null loader
                    // result, ends in the catch block below.
                    val downloadedDetail = if (remoteTrack) {
                        val resultDetail = fetchRecordedTrackDetail(context, id)
                        userDatabase.upsertRecordedTrackDetail(resultDetail)
                        userDatabase.recordedTrackDetail(id)
                    } else {
                        userDatabase.recordedTrackDetail(id)
                    }
                    recordedTrackDetail.value = downloadedDetail
                    loadErrorChannel.send(null)
                }
            } catch (e: Exception) {
                loadErrorChannel.send(e)
            } finally {
                loading.value = false
            }
        }
    }

    /**
     * Does nothing if no recorded detail is loaded, so it only works after a downloaded track has
     * loaded.
     */
    fun copyTrack(context: Context) {
        val track = recordedTrackDetail.value ?: return
        viewModelScope.launch(dispatchers.io) {
            try {
                val createdAt = LocalDateTime.now().formatDateTime()
                val baseName = context.getString(R.string.tour_default_name).replace("{DATE}", createdAt)
                // An unnamed track gets the default tour name with {DATE} replaced by the current
                // date and time; a named track becomes its name plus " (Kopie)".
                val formattedName = if (track.name == null) baseName else track.name + " (Kopie)"
                val myRoute = userDatabase.createMyRoute(null, MobilityType.WANDERLAND, formattedName)
                // trackedTimeTotal is divided by 60, so 5400 becomes 90.0. The route is flagged
                // for upload and keeps the track's filter.
                userDatabase.updateMyRoute(myRoute.copy(filter = track.filterId, isUploadPending = true, time = track.trackedTimeTotal / 60.0))
                // Segmented coordinates and profile are each flattened into one list, so segment
                // boundaries are lost in the copy. The route has no POIs and an empty second
                // coordinate list.
                val myRouteDetail = MyRouteDetail(
                    myRoute.identifier,
                    myRoute.name,
                    track.date,
                    myRoute.modifiedAt,
                    ArrayList(track.coordinates.flatten().map { it.coordinate }),
                    ArrayList<SwissCoordinate>(),
                    ArrayList(track.profile.flatten()),
                    ArrayList<MyRoutePoi>(),
                    track.totalUp,
                    track.totalDown,
                    track.length,
                    0.0,
                    track.trackedTimeTotal / 60.0,
                    0.0,
                    0.0,
                    myRoute.timeType,
                    16,
                    track.opacity,
                    track.color,
                    track.filterId,
                    track.filterName
                )
                // Success is reported only after the detail has been stored; an exception from any
                // step before it is reported as a failure instead.
                userDatabase.upsertMyRouteDetail(myRouteDetail)
                copyResultChannel.send(Result.success(myRoute.identifier))
            } catch (e: Exception) {
                copyResultChannel.send(Result.failure(e))
            }
        }
    }

    /**
     * deleting is set before any work and reset in finally, just like loading in loadTrack.
     */
    fun deleteTrack(id: Long) {
        viewModelScope.launch(dispatchers.io) {
            deleting.value = true
            try {
                val toBeDeletedMyRoute = userDatabase.myRoute(id, false)
                // A route flagged for upload is deleted only locally. Any other route, including
                // one not found locally, is deleted on the server first.
                if (toBeDeletedMyRoute?.isUploadPending == true) {
                    userDatabase.deleteMyRoute(id, true)
                    deleteErrorChannel.send(null)
                } else {
                    val response = trackService.deleteRecordedTrack(id)
                    // A non-success response becomes an HttpException caught below, so the local
                    // route is kept when the server delete fails.
                    if (!response.isSuccessful) {
                        throw HttpException(response)
                    }
                    userDatabase.deleteMyRoute(id, true)
                    deleteErrorChannel.send(null)
                }
            } catch (e: Exception) {
                deleteErrorChannel.send(e)
            } finally {
                deleting.value = false
            }
        }
    }

    /**
     * Suspends until one of the two callbacks resumes the continuation, with either the detail or
     * an exception.
     */
    private suspend fun fetchRecordedTrackDetail(context: Context, id: Long): RecordedTrackDetail = suspendCancellableCoroutine { continuation ->
        NetworkUtils.loadRecordedTrack(
            context,
            id,
            RecordedTrackCallback(continuation),
            ErrorCallback(continuation)
        )
    }

    /**
     * Recorded detail takes precedence over the tracker summary; with neither, no profile item is
     * produced.
     */
    private fun buildTrackOverlay(
        detail: RecordedTrackDetail?,
        summary: TrackerSummary?,
        trackerLocations: RecordedTrackerLocations?,
        scrubberTrackPercent: Double?
    ): TrackDetailElevationProfileItem? {
        if (detail != null) {
            val profileData = TrackProfileCalculator.calculateProfileFromTrack(detail)
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse.
            val color = Color.parseColor(detail.color)
            return TrackDetailElevationProfileItem(
                trackColor = color,
                profile = profileData.profileCoordinateSegments,
                recordedPoints = detail.recordedPoints,
                minimumHeight = profileData.minElevation,
                maximumHeight = profileData.maxElevation,
                totalAscent = detail.totalUp,
                totalDescent = detail.totalDown,
                totalDistanceInMeters = profileData.totalDistanceInMeters,
                durationInSeconds = detail.trackedTime,
                scrubberProgress = scrubberTrackPercent
            )
        } else if (summary != null) {
            // Locations may still be missing, so the profile falls back to no segments and zeros
            // for the minimum and maximum height and for the distance. The item then has no track
            // colour and no recorded points.
            val trackProfileData = trackerLocations?.let { TrackProfileCalculator.calculateProfile(it) }
            return TrackDetailElevationProfileItem(
                null,
                trackProfileData?.profileCoordinateSegments.orEmpty(),
                listOf(),
                trackProfileData?.minElevation ?: 0f,
                trackProfileData?.maxElevation ?: 0f,
                summary.ascentMeters,
                summary.descentMeters,
                trackProfileData?.totalDistanceInMeters ?: 0f,
                summary.movingSeconds.toLong(),
                scrubberTrackPercent
            )
        } else {
            return null
        }
    }

    /**
     * Recorded detail takes precedence; with neither source, no statistics item is produced.
     */
    private fun buildTrackStatistics(
        detail: RecordedTrackDetail?,
        trackerSummary: TrackerSummary?
    ): TrackDetailKeyFiguresItem? {
        return if (detail != null) {
            TrackDetailKeyFiguresItem(
                detail.trackedTime,
                detail.trackedTimePause,
                detail.trackedTimeTotal,
                detail.speedAverage,
                detail.speedMax,
            )
        } else if (trackerSummary != null) {
            // Pause time is total minus moving seconds: 3600 total and 3000 moving give 600.
            TrackDetailKeyFiguresItem(
                trackerSummary.movingSeconds.toLong(),
                (trackerSummary.totalSeconds - trackerSummary.movingSeconds).toLong(),
                trackerSummary.totalSeconds.toLong(),
                trackerSummary.averageSpeed,
                trackerSummary.maximumSpeed
            )
        } else {
            null
        }
    }

    private fun createViewItems(
        loading: Boolean,
        deleting: Boolean,
        recordedTrackDetail: RecordedTrackDetail?,
        trackerSummary: TrackerSummary?,
        trackerLocations: RecordedTrackerLocations?,
        filterName: String?,
        dataUpToDateInfo: DataUpToDateInfo?,
        scrubberPercent: Double?
    ): List<TrackDetailItem> {
        return buildList {
            // While loading, or while all three sources are null, the list holds only the loading
            // indicator.
            if (loading || (recordedTrackDetail == null && trackerSummary == null && trackerLocations == null)) {
                add(TrackDetailLoadingIndicatorItem)
            } else {
                // Items are added in display order: profile, statistics, date, filter, control
                // list, buttons. The first three are skipped when absent.
                val trackOverlay = buildTrackOverlay(recordedTrackDetail, trackerSummary, trackerLocations, scrubberPercent)
                if (trackOverlay != null) {
                    add(trackOverlay)
                }
                val statistics = buildTrackStatistics(recordedTrackDetail, trackerSummary)
                if (statistics != null) {
                    add(statistics)
                }
                // A summary's start timestamp in epoch milliseconds is converted to a date in the
                // device's time zone, so the date shown can differ between time zones.
                val date = recordedTrackDetail?.date ?: trackerSummary?.let { Instant.ofEpochMilli(trackerSummary.startTimestamp).atZone(ZoneId.systemDefault()).toLocalDate().formatIsoDate() }
                if (date != null) {
                    add(TrackDetailDateItem(date))
                }
                add(TrackDetailFilterItem(filterName))
                // The flag tells the control list whether a downloaded recorded track is shown
                // rather than a pending one.
                add(TrackDetailControlListItem(recordedTrackDetail != null, dataUpToDateInfo))
                add(TrackDetailControlButtonsItem(deleting))
            }
        }
    }

    /**
     * Converts the loader's result callback into a resume; a null result resumes with
     * NoSuchElementException.
     */
    private class RecordedTrackCallback(private val continuation: CancellableContinuation<RecordedTrackDetail>) :
        BaseLoader.ResultListener<RecordedTrackDetail, JsonLoader<RecordedTrackDetail>> {
        override fun onResult(result: RecordedTrackDetail?, loader: JsonLoader<RecordedTrackDetail>?) {
            if (result == null) {
                continuation.resumeWithException(NoSuchElementException())
            } else {
                continuation.resume(result)
            }
        }
    }

    /**
     * Forwards the loader's error to the waiting coroutine as a thrown exception.
     */
    private class ErrorCallback(private val continuation: CancellableContinuation<RecordedTrackDetail>) : BaseLoader.ErrorListener {
        override fun onError(e: Exception) {
            continuation.resumeWithException(e)
        }
    }
}
