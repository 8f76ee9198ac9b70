/*
 * Shared core of the tracking services. A bound client calls startTracking through LocalBinder
 * with a ButtonTypeScope delegate and a TrackerServiceConfig, and GPS fixes then arrive in
 * onLocationUpdate. Each fix passes two checks. The idle check cancels the Timer task whenever the
 * device moves at least distanceThreshold and fires idleCallback after idleDelayMillis without
 * such a move. The update check forwards a fix to the delegate only once it lies far enough from
 * the last one sent. trackingState carries SEARCHING, RUNNING, PAUSED or IDLE to observers. Pause,
 * resume and stop must follow startTracking, because getTrackerDelegate throws while no delegate
 * is set.
 */
package ch.ubique.geo.tracking

import android.app.Service
import android.content.Intent
import android.location.Location
import android.os.Binder
import android.os.IBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.location.GpsLocationSource
import app.location.LocationSource
import app.location.LocationUpdateListener
import java.util.Timer
import java.util.TimerTask
import tracker.ButtonTypeScope
import app.tracking2.TrackerServiceConfig
import app.tracking2.TrackingState
import app.tracking2.TrackingStatus
import tracker.TrackerConfirmation
import app.tracking2.LocationState

abstract class BaseTrackingService : Service(), LocationUpdateListener {

    /**
     * Last fix forwarded to the delegate. While it is null, the next fix is forwarded
     * unconditionally; pause and stop reset it to null.
     */
    private var lastLocation: Location? = null

    /**
     * Anchor for the idle check; it moves only when a fix lands at least distanceThreshold away.
     * Unlike lastLocation, it is not reset by pause or stop.
     */
    private var lastDistanceLocation: Location? = null
    /**
     * Idle task currently scheduled, or null. A new task is scheduled only while this is null, so
     * at most one is tracked.
     */
    private var pendingTask: TimerTask? = null
    /**
     * Set once the idle callback has fired. While it is set, no new idle timer starts, and the
     * next significant move re-sends the current state and clears it.
     */
    private var resumePending: Boolean = false

    private var trackerConnection: LocationSource? = null
    private var trackerDelegate: ButtonTypeScope? = null

    private var trackingConfig: TrackerServiceConfig? = null
    private val trackingState = MutableLiveData<LocationState>()

    // Runs when no significant movement happened within the idle delay
    private val idleCallback: (TimerTask) -> Unit = {
        showIdleNotification()
        setResumePending(true)
        setPendingTask(null)
    }

    protected fun getPendingTask() = pendingTask

    /**
     * Throws IllegalStateException before startTracking and after stopTracking, so every caller
     * needs an active session; the OrNull variant serves code that may run outside one.
     */
    protected fun getTrackerDelegate() = trackerDelegate ?: throw IllegalStateException("Tracker not set")

    protected fun getTrackingConfig() = trackingConfig ?: throw IllegalStateException("TrackingServiceConfig not set")
    protected fun getTrackingConfigOrNull() = trackingConfig

    protected fun getTrackerDelegateOrNull() = trackerDelegate

    protected fun getTrackingState() = trackingState

    protected fun setPendingTask(pendingTask: TimerTask?) {
        this.pendingTask = pendingTask
    }

    protected fun setLastLocation(lastLocation: Location?) {
        this.lastLocation = lastLocation
    }

    protected fun setResumePending(resumePending: Boolean) {
        this.resumePending = resumePending
    }

    /**
     * Hook run on the Timer's background thread when the idle delay passes; the default does
     * nothing.
     */
    protected open fun showIdleNotification() {
    }

    protected open fun onServiceStopped() {
        stopSelf()
    }

    /**
     * Hook called with the current state when the device moves again after an idle notice; the
     * default does nothing.
     */
    protected open fun onStateChanged(state: LocationState) {
    }

    /**
     * Lets bound clients call straight into the service instance, because the inner class holds a
     * reference to its outer service.
     */
    open inner class LocalBinder : Binder() {
        fun getTrackerDelegate(): ButtonTypeScope? {
            return this@BaseTrackingService.getTrackerDelegateOrNull()
        }

        fun getTrackingStateLiveData(): LiveData<LocationState> {
            return this@BaseTrackingService.getTrackingState()
        }

        fun startTracking(trackerServiceDelegate: ButtonTypeScope, trackerServiceConfig: TrackerServiceConfig, startPaused: Boolean) {
            this@BaseTrackingService.startTracking(trackerServiceDelegate, trackerServiceConfig, startPaused)
        }

        fun stopTracking(extras: String?) {
            this@BaseTrackingService.stopTracking(extras)
        }

        fun resume() {
            this@BaseTrackingService.resumeTracking()
        }

        fun pause() {
            this@BaseTrackingService.pauseTracking()
        }
    }

    /**
     * Each bind returns a new LocalBinder; subclasses override this to hand out their own binder
     * type.
     */
    override fun onBind(intent: Intent): IBinder {
        return LocalBinder()
    }

    override fun onLocationUpdate(newLocation: Location) {
        // Idle detection runs only with a positive distanceThreshold, and the first fix only sets
        // the anchor. Example: with a threshold of 50 m, a fix 30 m from the anchor leaves any
        // timer alone, while one 60 m away moves the anchor and cancels the timer.
        if (getTrackingConfig().distanceThreshold > 0) {
            if (lastDistanceLocation == null) {
                lastDistanceLocation = newLocation
            } else {
                val distance = lastDistanceLocation!!.distanceTo(newLocation)
                if (distance >= getTrackingConfig().distanceThreshold) {
                    lastDistanceLocation = newLocation
                    if (resumePending) {
                        trackingState.value?.let { onStateChanged(it) }
                        resumePending = false
                    }
                    if (pendingTask != null) {
                        pendingTask!!.cancel()
                        pendingTask = null
                    }
                }
                // A countdown starts only while RUNNING, with no task pending and no idle notice
                // outstanding. A fix under the threshold therefore also starts one when none is
                // pending.
                if (trackingState.value == LocationState.RUNNING && pendingTask == null && !resumePending) {
                    val timer = Timer()
                    val task = CallbackTimerTask(idleCallback)
                    // A fresh Timer is created for each schedule. Its thread runs idleCallback
                    // after idleDelayMillis unless a later move cancels the task.
                    timer.schedule(task, getTrackingConfig().idleDelayMillis)
                    pendingTask = task
                }
            }
        }
        // Forwards the fix when it is the first since start or pause, lies strictly more than
        // updateDistance from the last one sent, or the state is still SEARCHING. With
        // updateDistance 20, a fix exactly 20 m away is dropped and one 21 m away is sent.
        if (lastLocation == null || lastLocation!!.distanceTo(newLocation) > getTrackingConfig().updateDistance || trackingState.value == LocationState.SEARCHING) {
            lastLocation = newLocation
            getTrackerDelegate().onLocationChanged(newLocation)
        }
    }

    /**
     * Polling interval reported to the location source; throws if no config is set.
     */
    override fun getIntervalMillis(): Long {
        return getTrackingConfig().intervalMillis
    }

    override fun onDestroy() {
        TrackingStatus.setTrackingState(TrackingState.NOT_RUNNING)
        super.onDestroy()
    }

    /**
     * Fetches the GPS source only when none is held, then registers this service for updates.
     */
    protected fun bindTracker() {
        if (trackerConnection == null) {
            trackerConnection = GpsLocationSource.get(this)
        }
        trackerConnection?.addListener(this)
    }

    /**
     * Delegate and config are stored before bindTracker, so any fix it delivers finds both set.
     * The state starts as PAUSED or SEARCHING and turns RUNNING only on the delegate's
     * confirmation, posted so the callback may come from any thread.
     */
    protected open fun startTracking(trackerServiceDelegate: ButtonTypeScope, trackerServiceConfig: TrackerServiceConfig, startPaused: Boolean) {
        trackerDelegate = trackerServiceDelegate
        trackingConfig = trackerServiceConfig
        trackingState.value = if (startPaused) LocationState.PAUSED else LocationState.SEARCHING
        bindTracker()
        trackerServiceDelegate.startTracking(object : TrackerConfirmation {
            override fun onTrackingStarted() {
                trackingState.postValue(LocationState.RUNNING)
            }
        }, startPaused)
    }

    /**
     * Drops the source after detaching, so the next bindTracker fetches it again.
     */
    protected fun unbindTracker() {
        if (trackerConnection != null) {
            trackerConnection!!.removeListener(this)
            trackerConnection = null
        }
    }

    /**
     * The delegate is told to stop before its reference is cleared. onServiceStopped runs last,
     * after the status has become NOT_RUNNING.
     */
    protected open fun stopTracking( extras: String?) {
        trackingState.value = LocationState.IDLE
        unbindTracker()
        getTrackerDelegate().stopTracking(extras)
        trackerDelegate = null
        trackingConfig = null
        lastLocation = null
        if (pendingTask != null) {
            pendingTask!!.cancel()
            pendingTask = null
        }
        TrackingStatus.setTrackingState(TrackingState.NOT_RUNNING)
        this.onServiceStopped()
    }

    protected open fun resumeTracking() {
        trackingState.value = LocationState.RUNNING
        bindTracker()
        getTrackerDelegate().resumeTracking()
    }

    /**
     * Stays bound to the location source, so fixes keep arriving; with lastLocation null, the
     * first one is forwarded. No idle timer starts, because scheduling requires RUNNING.
     */
    protected open fun pauseTracking() {
        trackingState.value = LocationState.PAUSED
        getTrackerDelegate().pauseTracking()
        lastLocation = null
        if (pendingTask != null) {
            pendingTask!!.cancel()
            pendingTask = null
        }
    }

    /**
     * Adapts a lambda to TimerTask and passes the task itself to the callback.
     */
    class CallbackTimerTask(private val callback: (TimerTask) -> Unit) : TimerTask() {
        override fun run() {
            callback(this)
        }
    }

    companion object {
    }
}
