/*
 * Foreground variant of the tracking service. The start action puts the service in the foreground
 * with a notification, sets the state to IDLE and starts observing the state LiveData; a bound
 * client then calls startTracking through TrackingBinder. Each state change rebuilds the
 * notification with a pause or resume button, and those buttons return as intents to
 * onStartCommand. A partial wake lock is acquired on start and resume and released on pause, stop
 * and destroy. All notifications share one id, so the start, state and idle notices replace one
 * another.
 */
package ch.ubique.geo.tracking

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.os.PowerManager
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import tracker.ButtonConfig
import app.tracking2.TrackingState
import app.tracking2.TrackingStatus
import tracker.ServiceStrings
import app.tracking2.LocationState
import tracker.ButtonTypeScope
import app.tracking2.TrackerServiceConfig
import util.NotificationHelper
import util.PendingIntentHelper
import util.WakeLockHelper

class TrackingLocationService : BaseTrackingService() {

    /**
     * Created in onCreate, so it exists before any start command or bind arrives.
     */
    private lateinit var wakeLock: PowerManager.WakeLock
    /**
     * Forever observer attached by the start action and removed only in onServiceStopped.
     */
    private val stateObserver = Observer<LocationState> { state -> handleStateChange(state) }

    override fun onBind(intent: Intent): IBinder {
        return TrackingBinder()
    }

    override fun onCreate() {
        Log.d(TAG, "onCreate()")
        super.onCreate()
        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TrackingLocationService::class.java.canonicalName)
    }

    override fun onDestroy() {
        Log.d(TAG, "onDestroy()")
        // Also released here so that destroying the service mid-tracking does not leave the lock
        // held.
        WakeLockHelper.release(wakeLock)
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val action = intent?.action
        Log.d(TAG, "onStartCommand(${intent?.action})")
        if (action != null) {
            // START_FOREGROUND_SERVICE should come before a client's startTracking, because it
            // sets up the foreground notification and the state observer. Pause and resume also
            // arrive from notification buttons.
            when (action) {
                "ch.ubique.geo.tracking.ACTION_START_FOREGROUND_SERVICE" ->
                    startForegroundTracking()
                "ch.ubique.geo.tracking.ACTION_PAUSE" ->
                    pauseTracking()
                "ch.ubique.geo.tracking.ACTION_RESUME" ->
                    resumeTracking()
                "ch.ubique.geo.tracking.ACTION_STOP_FOREGROUND_SERVICE" ->
                    stopTracking("")
                else ->
                    throw RuntimeException("Unknown service action: $action")
            }
        } else {
            Log.w(TAG, "missing service intent or action")
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun createNotificationChannel() {
        // Uses the same channel id that every builder here uses; re-creating an existing channel
        // id does not add a second channel, so this runs on each build.
        val channel = NotificationChannel("ch.ubique.geo.tracking.TrackingLocationService",
                getString(ServiceStrings.CHANNEL_NAME), NotificationManager.IMPORTANCE_DEFAULT)
        val nm = getSystemService(NotificationManager::class.java)
        nm?.createNotificationChannel(channel)
    }

    private fun buildNotification(): Notification {
        createNotificationChannel()
        val nb = NotificationCompat.Builder(this, "ch.ubique.geo.tracking.TrackingLocationService")
        nb.setContentTitle(getString(ServiceStrings.START_TITLE))
                .setContentText(getString(ServiceStrings.START_TEXT))
                .setSmallIcon(ButtonConfig.APP_ICON)
        // Config is null until startTracking, so a notification built at the start action has no
        // tap target.
        val config = getTrackingConfigOrNull()
        if (config != null) {
            nb.setContentIntent(PendingIntent.getActivity(this, 0, config.contentIntent,
                    PendingIntent.FLAG_IMMUTABLE))
        }
        return nb.build()
    }

    override fun startTracking(trackerServiceDelegate: ButtonTypeScope, trackerServiceConfig: TrackerServiceConfig, startPaused: Boolean) {
        Log.d(TAG, "start tracking")
        // A 24-hour timeout (24*60*60*1000 = 86,400,000 ms) bounds the hold. The lock is taken
        // before super, so binding to GPS already runs under it.
        wakeLock.acquire((24 * 60 * 60 * 1000).toLong())
        super.startTracking(trackerServiceDelegate, trackerServiceConfig, startPaused)
    }

    override fun stopTracking(extras: String?) {
        Log.d(TAG, "stop tracking")
        super.stopTracking(extras)
        // Released only after super, so the lock stays held while the delegate stops.
        WakeLockHelper.release(wakeLock)
    }

    override fun pauseTracking() {
        Log.d(TAG, "pause tracking")
        super.pauseTracking()
        // Released after super, so the lock stays held while the delegate pauses.
        WakeLockHelper.release(wakeLock)
    }

    override fun resumeTracking() {
        Log.d(TAG, "resume tracking")
        wakeLock.acquire((24 * 60 * 60 * 1000).toLong())
        super.resumeTracking()
    }

    /**
     * Runs on the Timer thread from idleCallback and offers only pause. After the next significant
     * move, the base class calls onStateChanged, whose notice replaces this one.
     */
    override fun showIdleNotification() {
        val nb = NotificationCompat.Builder(this, "ch.ubique.geo.tracking.TrackingLocationService")
        nb.setSmallIcon(ButtonConfig.APP_ICON)
        val config = getTrackingConfigOrNull()
        if (config != null) {
            nb.setContentIntent(PendingIntent.getActivity(this, 0, config.contentIntent,
                    PendingIntent.FLAG_IMMUTABLE))
        }
        val pauseBaseIntent = Intent(this, TrackingLocationService::class.java)
        pauseBaseIntent.action = "ch.ubique.geo.tracking.ACTION_PAUSE"
        val pausePi = PendingIntentHelper.getService(this, pauseBaseIntent)
        nb.setContentTitle(getString(ServiceStrings.IDLE_TITLE))
        NotificationHelper.setLongText(nb, getString(ServiceStrings.IDLE_TEXT))
        nb.addAction(ButtonConfig.PAUSE_ICON, getString(ServiceStrings.PAUSE_ACTION), pausePi)
        val notificationManager = NotificationManagerCompat.from(applicationContext)
        notificationManager.notify(2485, nb.build())
    }

    /**
     * Called by the state observer on every change and by the base class when movement resumes
     * after idle; each call replaces the single notification.
     */
    override fun onStateChanged(state: LocationState) {
        val nb = NotificationCompat.Builder(this, "ch.ubique.geo.tracking.TrackingLocationService")
        nb.setSmallIcon(ButtonConfig.APP_ICON)
        val config = getTrackingConfigOrNull()
        if (config != null) {
            nb.setContentIntent(PendingIntent.getActivity(this, 0, config.contentIntent,
                    PendingIntent.FLAG_IMMUTABLE))
        }
        val pauseBaseIntent = Intent(this, TrackingLocationService::class.java)
        val resumeBaseIntent = Intent(this, TrackingLocationService::class.java)
        pauseBaseIntent.action = "ch.ubique.geo.tracking.ACTION_PAUSE"
        resumeBaseIntent.action = "ch.ubique.geo.tracking.ACTION_RESUME"
        // SEARCHING and RUNNING offer pause and PAUSED offers resume; IDLE and any other state
        // show the start text with no button.
        when (state) {
            LocationState.SEARCHING, LocationState.RUNNING -> {
                val pausePi = PendingIntentHelper.getService(this, pauseBaseIntent)
                nb.setContentTitle(getString(ServiceStrings.START_TITLE))
                NotificationHelper.setLongText(nb, getString(ServiceStrings.START_TEXT))
                nb.addAction(ButtonConfig.PAUSE_ICON, getString(ServiceStrings.PAUSE_ACTION), pausePi)
            }
            // While PAUSED the notification offers the resume action.
            LocationState.PAUSED -> {
                val resumePi = PendingIntentHelper.getService(this, resumeBaseIntent)
                nb.setContentTitle(getString(ServiceStrings.PAUSE_TITLE))
                NotificationHelper.setLongText(nb, getString(ServiceStrings.PAUSE_TEXT))
                nb.addAction(ButtonConfig.RESUME_ICON, getString(ServiceStrings.RESUME_ACTION), resumePi)
            }
            else -> {
                nb.setContentTitle(getString(ServiceStrings.START_TITLE))
                NotificationHelper.setLongText(nb, getString(ServiceStrings.START_TEXT))
            }
        }
        val notificationManager = NotificationManagerCompat.from(applicationContext)
        notificationManager.notify(2485, nb.build())
    }

    /**
     * The observer is removed before stopping so no further state changes reach this service;
     * stopForeground(true) also removes the notification.
     */
    override fun onServiceStopped() {
        getTrackingState().removeObserver(stateObserver)
        stopForeground(true)
        super.onServiceStopped()
    }

    /**
     * Every state change cancels any idle timer and clears the idle flag, so a countdown never
     * outlives the state it started in; the SEARCHING to RUNNING step clears it too.
     */
    private fun handleStateChange(state: LocationState) {
        onStateChanged(state)
        getPendingTask()?.cancel()
        setPendingTask(null)
        setResumePending(false)
    }

    /**
     * Goes foreground first, then sets IDLE, then observes. observeForever delivers the current
     * IDLE value right away, which posts the IDLE notification.
     */
    private fun startForegroundTracking() {
        startForeground(TRACKING_NOTIFICATION_ID, buildNotification())
        getTrackingState().value = LocationState.IDLE
        getTrackingState().observeForever(stateObserver)
        TrackingStatus.setTrackingState(TrackingState.RUNNING)
    }

    /**
     * Extends LocalBinder so clients get both the tracking calls and the service instance.
     */
    inner class TrackingBinder : LocalBinder() {
        fun service(): TrackingLocationService = this@TrackingLocationService
    }

    companion object {
        /**
         * startForegroundService obliges the service to call startForeground promptly, and the
         * action sent here does that first in onStartCommand.
         */
        @JvmStatic
        fun startTrackingService(context: Context) {
            val serviceIntent = Intent(context, TrackingLocationService::class.java).setAction("ch.ubique.geo.tracking.ACTION_START_FOREGROUND_SERVICE")
            ContextCompat.startForegroundService(context, serviceIntent)
        }

        private const val TAG = "TrackingLocationService"
        private const val TRACKING_NOTIFICATION_ID = 2485
    }
}
