/*
 * Holds string resource ids, not texts, so callers must resolve each one through resources.
 */
package tracker

import ch.syritra.R

/**
 * The texts of the tracking service's notification channel, notifications and actions.
 */
object ServiceStrings {
    val CHANNEL_NAME = R.string.notification_tracking_channel_name
    val START_TITLE = R.string.notification_tracking_start_title
    val START_TEXT = R.string.notification_tracking_start_text
    val IDLE_TITLE = R.string.notification_tracking_idle_title
    val IDLE_TEXT = R.string.notification_tracking_idle_text
    /**
     * Unlike its neighbours, the paused title comes from outside the notification_tracking
     * strings.
     */
    val PAUSE_TITLE = R.string.my_tour_record_tour_recording_paused
    val PAUSE_TEXT = R.string.notification_tracking_pause_text
    val PAUSE_ACTION = R.string.pause
    val RESUME_ACTION = R.string.resume
}
