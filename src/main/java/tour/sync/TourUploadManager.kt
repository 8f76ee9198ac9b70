/*
 * Uploads the tours that the user database marks as pending and reports which ones succeeded.
 * startUploading serialises runs with a mutex and waits for the previous job before reading the
 * pending tours. uploadTours sends each tour to the tour API, swaps the local record for the
 * server's version and emits one result list per run on uploadResultsFlow.
 */
package tour.sync

import app.bottomsheet.Dispatchers
import app.flow.state.ChannelHolder
import app.map.environment.UserDatabaseHolder
import ch.syritra.plus.tour.network.TourDetailBody
import ch.syritra.shared.database.MyRouteDetail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tour.api.TourDetailApi

class TourUploadManager(
    userManager: UserDatabaseHolder,
    private val tourService: TourDetailApi,
    private val applicationScope: CoroutineScope,
    private val dispatchers: Dispatchers
) {
    private val userDatabase = userManager.userDatabase

    private val uploadResults = ChannelHolder<List<TourUploadCompletedData>>()
    val uploadResultsFlow: Flow<List<TourUploadCompletedData>> =
        uploadResults.asFlow()

    private var uploadJob: Job? = null
    private val uploadStartMutex = Mutex()

    data class TourUploadCompletedData(
        /** Identifier of the tour before it was uploaded */
        val pendingTourId: Long,
        /** Tour detail as stored after the upload */
        val uploadedTourDetail: MyRouteDetail
    )

    fun startUploading() {
        applicationScope.launch(dispatchers.io) {
            uploadStartMutex.withLock {
                // Joining under the lock makes a later call wait for the running upload before it
                // re-reads the pending tours, so two upload jobs never run at once.
                uploadJob?.join()
                val toursToBeUploaded = userDatabase.getRouteDetailsPendingForUpload()
                // With nothing pending, no job starts and nothing is emitted.
                if (toursToBeUploaded.isNotEmpty()) {
                    uploadJob = applicationScope.launch(dispatchers.io) {
                        uploadTours(toursToBeUploaded)
                    }
                }
            }
        }
    }

    private suspend fun uploadTours(tours: List<MyRouteDetail>) {
        val results = mutableListOf<TourUploadCompletedData>()
        for (pendingTour in tours) {
            try {
                val body = TourDetailBody.fromMyRouteDetail(route = pendingTour).copy(
                    identifier = if (pendingTour.identifier > 0) pendingTour.identifier else null,
                )
                val uploadedTourDetail = tourService.createTour(body).toMyRouteDetail()
                val pendingTourId = pendingTour.identifier
                val newTourId = uploadedTourDetail.identifier

                // Deletes the pending row, stores the server copy, then links the old id to the
                // new one; the row is re-read so the results carry the stored state.
                userDatabase.deleteMyRouteDetail(pendingTourId)
                userDatabase.upsertMyRouteDetail(uploadedTourDetail)
                userDatabase.setRouteAsUploaded(pendingTourId, newTourId)

                val updatedTourDetail = userDatabase.myRouteDetail(newTourId)
                results.add(TourUploadCompletedData(pendingTourId, updatedTourDetail))
            } catch (ex: Exception) {
                // Drop tours that failed to upload and contain no route data
                if (pendingTour.coordinates.isEmpty() && pendingTour.anchorPoints.isEmpty() && pendingTour.profile.isEmpty()) {
                    try {
                        userDatabase.deleteMyRoute(pendingTour.identifier, false)
                    } catch (ex2: Exception) { /* noop */
                    }
                }
            }
        }
        // One list is sent per run, empty if every tour failed.
        uploadResults.send(results)
    }
}
