/*
 * Holds the selected tour id, track id and track-pending flag, and raises two events: refresh and
 * filter selection. ParentTabsFragment obtains it activity-scoped. The events are exposed only as
 * read-only LiveData, and the properties change only through the public methods. saveState and
 * restoreState carry the three values across a Bundle.
 */
package app.login

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import livedata.SingleLiveEvent

class TourTrackViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Carries no payload; observers only learn that a refresh was requested.
     */
    private val refreshTrigger = SingleLiveEvent<Void>()
    val refreshTriggerLive: LiveData<Void> = refreshTrigger

    private val filterTrigger = SingleLiveEvent<Long>()
    val filterTriggerLive: LiveData<Long> = filterTrigger

    var tourId: Long? = null
        private set

    var trackId: Long? = null
        private set
    var trackPending: Boolean? = null
        private set

    fun setTourId(value: Long?) {
        tourId = value
    }

    fun clearTourId() {
        tourId = null
    }

    fun setTrackId(value: Long?) {
        trackId = value
    }

    fun setTrackPending(value: Boolean?) {
        trackPending = value
    }

    fun clearTrackState() {
        trackId = null
        trackPending = null
    }

    fun selectFilter(filterId: Long?) {
        // Uses setValue, so it must run on the main thread. A null filterId is delivered as null.
        filterTrigger.value = filterId
    }

    fun refresh() {
        refreshTrigger.call()
    }

    /**
     * Only non-null values are written. A null leaves its key absent, so restoreState keeps the
     * property's current value instead of clearing it.
     */
    fun saveState(outState: Bundle) {
        tourId?.let { outState.putLong(STATE_TOUR_ID, it) }
        trackId?.let { outState.putLong(STATE_TRACK_ID, it) }
        trackPending?.let { outState.putBoolean(STATE_TRACK_PENDING, it) }
    }

    fun restoreState(savedInstanceState: Bundle) {
        // Keys are checked first because getLong and getBoolean return 0 or false for missing
        // keys, which would turn an absent value into a real one.
        if (savedInstanceState.containsKey(STATE_TOUR_ID)) {
            tourId = savedInstanceState.getLong(STATE_TOUR_ID)
        }
        if (savedInstanceState.containsKey(STATE_TRACK_ID)) {
            trackId = savedInstanceState.getLong(STATE_TRACK_ID)
        }
        if (savedInstanceState.containsKey(STATE_TRACK_PENDING)) {
            trackPending = savedInstanceState.getBoolean(STATE_TRACK_PENDING)
        }
    }

    companion object {
        private const val STATE_TOUR_ID = "STATE_TOUR_ID"
        private const val STATE_TRACK_ID = "STATE_TRACK_ID"
        private const val STATE_TRACK_PENDING = "STATE_TRACK_PENDING"
    }
}
