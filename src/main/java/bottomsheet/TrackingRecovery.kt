package bottomsheet

import android.app.Activity
import ch.ubique.geo.tracking.TrackingLocationService

/**
 * After the app was stopped during a recording, starts the recording service again; it continues
 * the incomplete track that it finds in its database.
 */
object TrackingRecovery {
    fun recover(activity: Activity) {
        // No track is passed; the activity only serves as the context that starts the service.
        TrackingLocationService.startTrackingService(activity)
    }
}
