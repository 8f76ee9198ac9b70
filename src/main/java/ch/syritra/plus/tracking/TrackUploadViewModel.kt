/*
 * Uploads the tracks that the shared tracker has queued as pending, posting each one through the
 * track service and publishing the result. startUploads sets an atomic counter to the number of
 * pending tracks and then asks the uploader to start. The uploader calls back through its delegate
 * for each track, and uploadTrack posts that track on the IO dispatcher. Each way a post can end
 * (success, null response or exception) decrements the counter, and reaching zero clears the
 * session id so another batch may start.
 */
package ch.syritra.plus.tracking

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import ch.syritra.plus.model.RecordedTrackRequestModel
import ch.syritra.plus.tour.network.RecordedTrackPostPayload
import ch.syritra.shared.tracker.TrackerLocation
import ch.syritra.shared.tracker.TrackerSummary
import ch.syritra.shared.tracker.TrackerUploadDelegate
import ch.syritra.shared.tracker.TrackerUploader
import ch.syritra.shared.tracker.TrackerUploaderDatabase
import ch.syritra.shared.tracker.matching.MatchedLocation
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import livedata.SingleLiveEvent
import network.TrackService
import session.TrackerSession
import storage.TrackerDatabase

class TrackUploadViewModel(
    private val appContext: Context,
    private val trackService: TrackService
) : ViewModel() {

    /**
     * Pairs the uploader's queue id for a track with the track id from the service response.
     */
    inner class UploadResult(
        val pendingTrackId: Long,
        val finalTrackId: Long
    )

    /**
     * Set from TrackerSession when a batch starts and reset to null when the last upload of that
     * batch ends.
     */
    private var uploadSessionId: String? = null
    private val database: TrackerUploaderDatabase = TrackerDatabase.getInstance(appContext).database
    private val uploadResults = SingleLiveEvent<UploadResult?>()
    /**
     * Uploads still outstanding in the current batch; zero means no batch is running, which is
     * what lets startUploads begin another.
     */
    private val pendingUploadCount = AtomicInteger(0)
    private val uploader = TrackerUploader.create(object : TrackerUploadDelegate {
        override fun startUploadingTrack(pendingTrackId: Long, data: TrackerSummary, segments: ArrayList<ArrayList<TrackerLocation>>, matchedSegments: ArrayList<ArrayList<MatchedLocation>>) {
            uploadTrack(pendingTrackId, data, segments, matchedSegments)
        }
    }, database)

    // Posts the track; on success it is removed from the pending queue and the result is published
    private fun uploadTrack(pendingTrackId: Long, data: TrackerSummary, segments: ArrayList<ArrayList<TrackerLocation>>, matchedSegments: ArrayList<ArrayList<MatchedLocation>>?) {
        val request = RecordedTrackRequestModel(data, segments, matchedSegments ?: arrayListOf())
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val payload = RecordedTrackPostPayload.from(request)
                val response = trackService.postTrack(payload)
                // A null response counts as a failed post: the track stays queued and the counter
                // is decremented, so the batch can end.
                if (response == null) {
                    val remaining = pendingUploadCount.decrementAndGet()
                    if (remaining == 0) {
                        uploadSessionId = null
                    }
                }
                // Only a non-null response removes the track from the uploader's queue, so failed
                // tracks stay queued.
                response?.let { detail ->
                    uploader.removeTrackFromUploadingQueue(pendingTrackId)
                    val remaining = pendingUploadCount.decrementAndGet()
                    if (remaining == 0) {
                        uploadSessionId = null
                    }
                    uploadResults.postValue(UploadResult(pendingTrackId, detail.trackId))
                }
            }
            catch (ex: Exception) {
                // Failures are only logged; the counter still drops so the batch can end.
                Log.e("TrackPostRequestError", "Track $pendingTrackId - '${data.trackName}'${ex.message}")
                val remaining = pendingUploadCount.decrementAndGet()
                if (remaining == 0) {
                    uploadSessionId = null
                }
            }
        }
    }

    fun observeUploadResults(): LiveData<UploadResult?> {
        return uploadResults;
    }

    /**
     * Synchronized so two concurrent calls cannot both read zero and start overlapping batches.
     */
    @Synchronized
    fun startUploads(context: Context) {
        if (pendingUploadCount.get() == 0) {
            uploadSessionId = TrackerSession.getSessionId(context)
            // Set before uploads begin: with 3 pending tracks it goes 3, 2, 1, 0 as posts end,
            // whatever their outcome.
            pendingUploadCount.set(database.pendingForUploadTracks.size)
            if (pendingUploadCount.get() > 0) {
                uploader.startPendingUploads()
            } else {
                // With nothing pending, null is posted so observers still hear that the batch
                // ended.
                uploadResults.postValue(null)
            }
        }
    }
}
