package tracker

import android.location.Location

/**
 * The delegate that a tracking service hands its location fixes and its start, pause, resume and
 * stop to; TrackingController is the one that records them.
 */
abstract class ButtonTypeScope {

    abstract fun onLocationChanged(location: Location)

    abstract fun pauseTracking()

    abstract fun resumeTracking()

    /**
     * The confirmation is told once recording really starts, not when this is called.
     */
    abstract fun startTracking(trackerConfirmation: TrackerConfirmation, resumeOnColdStart: Boolean)

    abstract fun stopTracking(trackName: String?)
}
