/*
 * Process-wide holder exposing tracking state as read-only LiveData, starting at NOT_RUNNING; only
 * setTrackingState changes it.
 */
package app.tracking2

import androidx.lifecycle.LiveData
import app.livedata.StateLiveData

object TrackingStatus {

    private val _trackingState = StateLiveData(TrackingState.NOT_RUNNING)
    val trackingState: LiveData<TrackingState>
        get() = _trackingState

    fun setTrackingState(trackingState: TrackingState) {
        _trackingState.update(trackingState)
    }

    private val powerMode = StateLiveData(PowerMode.NORMAL)
}
