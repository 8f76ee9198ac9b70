package tracker

import ch.syritra.R

/**
 * The icons of the tracking service's notification and of its pause and resume actions.
 */
object ButtonConfig {
    /**
     * Plain drawable resource ids; whoever uses them loads the drawables.
     */
    val APP_ICON = R.drawable.ic_recording_active
    val PAUSE_ICON = R.drawable.ic_pause
    val RESUME_ICON = R.drawable.ic_play
}
