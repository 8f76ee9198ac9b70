/*
 * Keeps an editable draft of a tour point of interest, uploads it or deletes it through the remote
 * API, and mirrors each successful result into the local user database. The UI setters change
 * draftState by copying it. setRouteStyle and updateFromPoi also record currentDraft, the baseline
 * that hasChanges compares each emitted draft against. Save and delete each run as one replaceable
 * job on the io dispatcher. Each sets a busy flag while it runs and reports on a channel: null for
 * success, the exception for failure.
 */
package ch.syritra.plus.tour.poi

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bottomsheet.Dispatchers
import app.bottomsheet.ImageUtils
import app.flow.state.ChannelHolder
import app.map.environment.UserDatabaseHolder
import ch.syritra.extensions.getFileName
import network.UriRequestBody
import tour.api.ZensaDexApi
import app.tour.poi.CylaViaPoiData
import ch.syritra.R
import ch.syritra.shared.database.MyRoutePoi
import ch.syritra.shared.map.SwissCoordinate
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateConversionHelperInterface
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import okhttp3.MultipartBody
import retrofit2.HttpException

class CylaViaPoiViewModel(
    context: Context,
    private val poiService: ZensaDexApi,
    private val dispatchers: Dispatchers,
) : ViewModel() {

    private val database = UserDatabaseHolder.getInstance(context).userDatabase
    private val coordinateHelper = CoordinateConversionHelperInterface.independentInstance()

    private val draftState = MutableStateFlow(CylaViaPoiData())
    val draft = draftState.asStateFlow()
    /**
     * Baseline for hasChanges. It is a plain field, not a flow, so assigning it never triggers an
     * emission by itself. It is only re-read when the draft next emits.
     */
    private var currentDraft = CylaViaPoiData()

    private val savingState = MutableStateFlow(false)
    val saving = savingState.asStateFlow()

    private val saveErrorChannel = ChannelHolder<Exception?>()
    val saveErrors = saveErrorChannel.asFlow()

    private val deletingState = MutableStateFlow(false)
    val deleting = deletingState.asStateFlow()

    private val deleteErrorChannel = ChannelHolder<Exception?>()
    val deleteErrors = deleteErrorChannel.asFlow()

    private var saveJob: Job? = null
    private var deleteJob: Job? = null

    // True while the draft differs from the last loaded or saved state
    val hasChanges =
        HasChangesFlow(draft, this).stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5000),
            false,
        )

    /**
     * Maps each draft emission to whether it differs from currentDraft, using equals. The
     * comparison runs when the value is collected, so it always sees the current baseline.
     */
    private class HasChangesFlow(
        private val flow: Flow<CylaViaPoiData>,
        private val model: CylaViaPoiViewModel,
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect(HasChangesCollector(collector, model))
        }

        private class HasChangesCollector(
            private val collector: FlowCollector<Boolean>,
            private val model: CylaViaPoiViewModel,
        ) : FlowCollector<CylaViaPoiData> {
            override suspend fun emit(value: CylaViaPoiData) {
                collector.emit(value != model.currentDraft)
            }
        }
    }

    fun setDescription(description: String) {
        draftState.update { it.copy(description = description) }
    }

    fun setTitle(title: String) {
        draftState.update { it.copy(title = title) }
    }

    fun deletePoi() {
        // A draft without poiId has never been stored remotely, so there is nothing to delete.
        val poiId = draftState.value.poiId ?: return
        // Cancels any earlier delete so only the latest request updates the flag and the channel.
        deleteJob?.cancel()
        deleteJob =
            viewModelScope.launch(dispatchers.io) {
                deletingState.value = true
                try {
                    val response = poiService.deleteZensaDex(poiId)
                    // The local row is removed only after the server confirms. A failed response
                    // is thrown as HttpException so it reaches the same catch as network errors.
                    if (response.isSuccessful) {
                        database.deleteRoutePoi(poiId)
                        deleteErrorChannel.send(null)
                    } else {
                        throw HttpException(response)
                    }
                } catch (e: Exception) {
                    deleteErrorChannel.send(e)
                } finally {
                    // Clears the flag on success and on failure alike.
                    deletingState.value = false
                }
            }
    }

    /**
     * Drops both photo references and keeps title, description, coordinate and tour data.
     */
    fun resetDraft() {
        draftState.update { it.copy(localPhotoUri = null, remotePhotoUrl = null) }
    }

    fun savePoi(context: Context) {
        saveJob?.cancel()
        saveJob =
            viewModelScope.launch(dispatchers.io) {
                savingState.value = true
                try {
                    val draft = draft.value

                    // If a local photo has been selected, ignore the remote one
                    val poiPhotoUrl = if (draft.localPhotoUri != null) null else draft.remotePhotoUrl

                    val multipartBuilder =
                        MultipartBody.Builder().apply {
                            setType(MultipartBody.FORM)

                            // A null or empty title falls back to the placeholder string from
                            // resources.
                            val title = draft.title.takeIf { !it.isNullOrEmpty() } ?: context.getString(R.string.addphoto_textfield_placeholder)

                            addFormDataPart("tourId", draft.tourId.toString())
                            addFormDataPart("title", title)
                            // A missing coordinate is sent as 0 for both axes.
                            addFormDataPart("xCoord", (draft.coordinate?.x ?: 0f).toString())
                            addFormDataPart("yCoord", (draft.coordinate?.y ?: 0f).toString())
                            addFormDataPart("isRecorded", false.toString())
                            draft.poiId?.let { addFormDataPart("poiId", it.toString()) }
                            draft.description?.let { addFormDataPart("descriptionText", it) }

                            poiPhotoUrl?.let {
                                // Sends whatever the database returns for the full URL, not the
                                // URL itself.
                                addFormDataPart("photoUrl", database.idForPoiFullUrl(it))
                            }

                            draft.localPhotoUri?.let {
                                // The picked image is compressed to a temporary file, and that
                                // file, not the original URI, is streamed as the photo part.
                                val uri = ImageUtils.compressToTempFile(context, it, 5 * 1024 * 1024, 2 * 1920)
                                addFormDataPart("photo", uri.getFileName(context), UriRequestBody(context, uri))
                            }
                        }

                    // New and existing POIs use the same call. The only difference in the request
                    // is the optional poiId part.
                    val uploadedPoi = poiService.createZensaDex(multipartBuilder.build())
                    val poi = uploadedPoi.toMyRoutePoi()
                    // Stores the server's version under the draft's tourId and poiIndex.
                    database.upsertRoutePoi(draft.tourId, draft.poiIndex, poi)

                    // Adopting the server result resets the baseline, so hasChanges turns false.
                    // The local photo is also replaced by the returned remote URL.
                    updateFromPoi(poi)
                    saveErrorChannel.send(null)
                } catch (e: Exception) {
                    saveErrorChannel.send(e)
                } finally {
                    savingState.value = false
                }
            }
    }

    fun updateFromPoi(poi: MyRoutePoi) {
        draftState.update {
            val draft =
                it.copy(
                    poiId = poi.id,
                    coordinate = poi.coordinate,
                    title = poi.title,
                    description = poi.descriptionText,
                    remotePhotoUrl = poi.photoUrl,
                    localPhotoUri = null,
                )
            // Assigned inside the update lambda, before the new value is emitted. This way the
            // matching emission compares equal to it.
            currentDraft = draft
            draft
        }
    }

    fun setCoordinate(coord: Coord) {
        // Input in any supported system is converted to EPSG:21781 first. The result, including z,
        // is stored as floats.
        val coord21781 = coordinateHelper.convert(CoordinateSystemIdentifiers.EPSG21781(), coord)
        val coordinate = SwissCoordinate(coord21781.x.toFloat(), coord21781.y.toFloat(), coord21781.z.toFloat())
        draftState.update { it.copy(coordinate = coordinate) }
    }

    fun setRouteStyle(tourId: Long, color: String, poiIndex: Int) {
        draftState.update {
            // Also becomes the baseline, so assigning tour styling does not count as an unsaved
            // change.
            val draft = it.copy(tourId = tourId, tourColor = color, poiIndex = poiIndex)
            currentDraft = draft
            draft
        }
    }

    fun setPhoto(file: File) {
        // The remote URL stays in the draft, but savePoi ignores it while a local URI is set.
        draftState.update { it.copy(localPhotoUri = Uri.fromFile(file)) }
    }

    companion object
}
