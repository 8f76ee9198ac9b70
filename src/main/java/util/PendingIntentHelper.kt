package util

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

/**
 * With request code 0, intents that differ only in their extras share one PendingIntent, and
 * FLAG_UPDATE_CURRENT replaces its extras.
 */
object PendingIntentHelper {
    /**
     * An immutable PendingIntent that delivers the intent to its service.
     */
    fun getService(context: Context, intent: Intent): PendingIntent =
        PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
}
