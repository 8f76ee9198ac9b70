/*
 * Relays any broadcast it receives to OfflineDownloadService. It builds an explicit service intent
 * that copies only the broadcast's action, and starts that service in the foreground.
 */
package ch.syritra.plus.offlinemaps.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/** Forwards the received action to [OfflineDownloadService]. */
class OfflineDownloadReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context, actionIntent: Intent) {
    val serviceIntent = Intent(context, OfflineDownloadService::class.java).apply {
      // Only the action is carried over, and any extras on the broadcast are dropped.
      action = actionIntent.action
    }
    ContextCompat.startForegroundService(context, serviceIntent)
  }
}
