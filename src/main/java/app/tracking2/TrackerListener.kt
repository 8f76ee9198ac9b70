/*
 * Callbacks a subclass implements for fixes, start, stop, state changes with searching flag,
 * errors.
 */
package app.tracking2

import android.location.Location

abstract class TrackerListener {
    abstract fun onLocationUpdate(location: Location)
    abstract fun onStart()
    abstract fun onStop()
    abstract fun onStateChanged(state: TrackingState, isSearchingForLocation: Boolean)
    abstract fun onError(msg: String)

}
