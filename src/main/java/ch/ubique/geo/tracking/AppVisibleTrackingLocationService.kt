/*
 * Runs location tracking as a started service driven by intent actions. Each of the four known
 * actions maps to the base class's pause, resume or stop, or to the local state setup, and any
 * other action throws. The location work itself begins only when a bound client calls
 * startTracking.
 */
package ch.ubique.geo.tracking

import android.content.Intent
import android.util.Log
import app.tracking2.TrackingState
import app.tracking2.TrackingStatus
import app.tracking2.LocationState

class AppVisibleTrackingLocationService : BaseTrackingService() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        Log.d(TAG, "onStartCommand(${intent?.action})")
        if (action != null) {
            when (action) {
                "ch.ubique.geo.tracking.ACTION_START" ->
                    initializeState()
                "ch.ubique.geo.tracking.ACTION_PAUSE" ->
                    pauseTracking()
                "ch.ubique.geo.tracking.ACTION_RESUME" ->
                    resumeTracking()
                "ch.ubique.geo.tracking.ACTION_STOP" ->
                    stopTracking("")
                else ->
                    throw RuntimeException("Unknown service action: $action")
            }
        } else {
            Log.w(TAG, "missing service intent or action")
        }
        return super.onStartCommand(intent, flags, startId)
    }


    private fun initializeState() {
        // Sets the observable state to IDLE before marking the global status RUNNING. Unlike the
        // foreground variant, it posts no notification and attaches no state observer.
        getTrackingState().value = LocationState.IDLE
        TrackingStatus.setTrackingState(TrackingState.RUNNING)
    }


    companion object {
        private val TAG = AppVisibleTrackingLocationService::class.java.canonicalName
    }

}
