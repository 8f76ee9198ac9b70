package tour.api

import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Path

/**
 * API functions for recorded track.
 */
interface RecordedTrackApi {

    /**
     * Delete recorded track.
     */
    @DELETE("v1/recordedTrack/{id}")
    suspend fun deleteRecordedTrack(@Path("id") trackId: Long): Response<Unit>
}
