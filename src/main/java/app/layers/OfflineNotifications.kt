/*
 * Builds the ongoing notifications for offline map data downloads, all on one channel that
 * createChannel registers before each build. buildNotification turns a DownloadState2 into its
 * text. While a download is running or paused, it also adds a progress bar and a cancel action
 * that broadcasts to OfflineDownloadReceiver. buildPlaceholderNotification uses the same channel,
 * title and icon with the running text only. Both set setOnlyAlertOnce and a null vibration
 * pattern, so a notification reposted under the same id does not alert again.
 */
package app.layers

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import ch.syritra.R
import ch.syritra.map.MapActivity
import ch.syritra.plus.offlinemaps.service.OfflineDownloadReceiver
import offlinemaps.data.DownloadState2

object OfflineNotifications {
    /**
     * Creating a channel whose id already exists does not fail, so calling this on every build is
     * allowed. IMPORTANCE_DEFAULT takes effect only when the channel is first created.
     */
    private fun createChannel(context: Context, id: String, name: String) {
        val channel = NotificationChannel(
            id,
            name,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    fun buildNotification(
        context: Context,
        state: DownloadState2,
        progress: Float
    ): Notification {

        // This must match the id in buildPlaceholderNotification so that both notifications share
        // one channel.
        val channelId = "CHANNEL_ID_OFFLINE_DATA"

        val channelName = context.getString(R.string.android_notification_channel_offline_data)
        createChannel(context, channelId, channelName)

        val pendingIntent = PendingIntent.getActivity(
            context, 0,
            Intent(context, MapActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE
        )
        val notificationTitle = context.getString(R.string.offline_map_title)

        val notificationBuilder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(notificationTitle)
            .setSmallIcon(R.drawable.ic_chmob_asterisk)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setVibrate(null)

        // This when is used as an expression, so every DownloadState2 entry needs a branch, and a
        // new state will not compile until it is handled here.
        val text = when (state) {
            DownloadState2.RUNNING -> context.getString(R.string.android_notification_offline_data_download_text_running)
            DownloadState2.CANCELLED -> context.getString(R.string.android_notification_offline_data_download_text_cancelled)
            DownloadState2.PAUSED -> context.getString(R.string.android_notification_offline_data_download_text_paused)
            DownloadState2.IDLE -> context.getString(R.string.android_notification_offline_data_download_text_idle)
        }
        notificationBuilder.setContentText(text)

        val isRunning = state == DownloadState2.RUNNING
        val isPaused = state == DownloadState2.PAUSED
        if (isRunning || isPaused) {
            // progress is a fraction scaled to percent against a max of 100, so 0.375 becomes 37
            // after truncation. The bar is determinate.
            notificationBuilder.setProgress(100, (progress * 100).toInt(), false)
            val cancelIntent = Intent(context, OfflineDownloadReceiver::class.java).apply {
                action = "ch.syritra.ACTION_CANCEL"
            }
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent for every
            // build instead of adding new ones.
            val cancelPendingIntent = PendingIntent.getBroadcast(
                context, 0,
                cancelIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val cancelText = context.getString(R.string.cancel)
            notificationBuilder.addAction(R.drawable.ic_bttn_close, cancelText, cancelPendingIntent)
        }

        return notificationBuilder.build()
    }

    fun buildPlaceholderNotification(context: Context): Notification {
        val channelId = "CHANNEL_ID_OFFLINE_DATA"
        val channelName = context.getString(R.string.android_notification_channel_offline_data)
        createChannel(context, channelId, channelName)

        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            Intent(context, Activity::class.java),
            PendingIntent.FLAG_IMMUTABLE,
        )
        val notificationTitle = context.getString(R.string.offline_map_title)
        val notificationTextRunning = context.getString(R.string.android_notification_offline_data_download_text_running)

        return NotificationCompat.Builder(context, channelId)
            .setContentTitle(notificationTitle)
            .setSmallIcon(R.drawable.ic_chmob_asterisk)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setVibrate(null)
            .setContentText(notificationTextRunning)
            .build()
    }
}
