package util

import androidx.core.app.NotificationCompat

object NotificationHelper {
    /**
     * Sets the text and lets the expanded notification show all of it.
     */
    fun setLongText(builder: NotificationCompat.Builder, text: String) {
        // Both calls are needed: the collapsed notification shows only the content text.
        builder.setContentText(text).setStyle(NotificationCompat.BigTextStyle().bigText(text))
    }
}
