/*
 * Runs file moves of the offline tile database on the IntentService worker thread and reports each
 * step as an event object. Events are sent as messages through a Handler, and each one is handed
 * to c of a lazily created static b instance. Only the MOVE_FILE action is handled. The move first
 * records the source and target paths with idle=false in the "offline_pefs" preferences, then
 * copies the file in 2048-byte reads while posting progress events. It then closes the tile
 * database through OfflineTileManager, runs TileDirectoryUpdater on the target's directory and
 * deletes the source. finishMove restores idle, clears the paths and posts the final
 * MoveFinishedEvent.
 */
package ch.syritra.plus.maptilemanager.util;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import ch.syritra.plus.offline.OfflineEvents;
import ch.syritra.plus.offline.OfflineTileManager;

import f.d.b.b;
import f.d.b.i_2;

import java.io.File;
import java.io.IOException;

import k.A;
import k.o;
import k.y;

@SuppressWarnings("deprecation")
public class OfflineTileService extends IntentService {

  private static final String LOG_TAG = OfflineTileService.class.getCanonicalName();
  public static final int NO_PROGRESS = 0;
  /**
   * The no-argument Handler binds to the looper of the thread constructing the service, the main
   * thread, so events reach c there rather than on the worker thread.
   */
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(final Message msg) {
      // msg.obj is dereferenced, so every message sent here must carry an object; this class only
      // sends event instances.
      Log.d(LOG_TAG, "Fired " + msg.obj.getClass().getCanonicalName());
      getTileCache().c(msg.obj);
    }
  };
  private static b tileCache;

  public OfflineTileService() {
    super("OfflineTileService");
  }

  /**
   * Static, so the same instance serves every service instance and every caller; it is built on
   * the first call from i_2.a.
   */
  public static b getTileCache() {
    if (tileCache == null) {
      tileCache = new b(i_2.a);
    }
    return tileCache;
  }

  /**
   * commit writes synchronously, so the idle flag and cleared paths are stored before the finished
   * event is posted.
   */
  private void finishMove(final boolean hasSuccess) {
    getSharedPreferences("offline_pefs", Context.MODE_PRIVATE).edit().putBoolean("idle", true).remove(
          "EXTRA_FILE_FROM").remove("EXTRA_FILE_TO").commit();
    OfflineEvents.MoveFinishedEvent event = new OfflineEvents.MoveFinishedEvent(hasSuccess);
    Message msg = handler.obtainMessage(0, event);
    msg.sendToTarget();
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onHandleIntent(@Nullable final Intent intent) {
    final String action = intent.getAction();
    Log.d(LOG_TAG, String.format("Starting for action: %s", action));
    // Intents with any other action are logged and otherwise ignored.
    if (action.equals("de.iosphere.syritra.intent.action.MOVE_FILE")) {
      File from = new File(intent.getStringExtra("EXTRA_FILE_FROM"));
      File to = new File(intent.getStringExtra("EXTRA_FILE_TO"));
      if (!from.exists()) {
        Log.e(LOG_TAG, String.format("database does not exist %s", from));
        finishMove(false);
        return;
      }

      // Identical paths count as a successful move with no copy, no preference change to non-idle
      // and no source deletion.
      if (from.equals(to)) {
        finishMove(true);
        return;
      }
      // Stored before any file is touched, so a move that never reaches finishMove leaves
      // idle=false and both paths in the preferences.
      getSharedPreferences("offline_pefs", Context.MODE_PRIVATE).edit().putBoolean("idle", false).putString(
            "EXTRA_FILE_FROM", from.getAbsolutePath()).putString("EXTRA_FILE_TO",
              to.getAbsolutePath()).commit();
      Log.d(LOG_TAG, String.format("Will move from %s to %s", from.getAbsolutePath(), to.getAbsolutePath()));
      boolean success = true;
      try {
        // Any existing target is replaced by a new empty file before copying.
        if (to.exists()) {
          to.delete();
        }
        to.createNewFile();
        A source = null;
        y sink = null;
        try {
          source = o.f(from);
          sink = o.d(to);

          // Copy the bits from buffer to output
          k.e_2 buffer = new k.e_2();
          long bytesRead;
          // Floats keep the percentage calculation fractional before the int cast.
          float bytesWritten = 0.0f;
          float length = from.length();
          // Reads up to 2048 bytes per pass until the source signals end with -1. An empty source
          // ends at the first read, so the division by a zero length never runs.
          while ((bytesRead = source.W(buffer, 2048L)) != -1) {
            sink.m(buffer, bytesRead);
            bytesWritten += bytesRead;
            // Several reads can map to the same percentage, so one value may be posted many times.
            // For a 1,000,000-byte file, 5% spans about 24 reads of 2048 bytes. Every read that
            // lands on 0%, 5%, 10% and so on sends an event.
            int perc = (int) (100.0f * bytesWritten / length);
            if ((perc % 5) == 0) {
              OfflineEvents.MoveProgressEvent event = new OfflineEvents.MoveProgressEvent(perc);
              Message msg = handler.obtainMessage(0, event);
              msg.sendToTarget();
            }
          }
        } finally {
          // Both streams are closed even when the copy throws, before the IOException reaches the
          // outer catch.
          if (source != null) {
            source.close();
          }
          if (sink != null) {
            sink.close();
          }
        }
        Log.d(LOG_TAG, String.format("Did move to %s", to.getAbsolutePath()));

        // After the copy, the database is closed and the target directory is registered through a
        // temporary listener. The listener is removed again before the source is deleted.
        OfflineTileManager.TileDownloadListener tileDownloadListener =
              new OfflineTileManager.TileDownloadListener(this);
        OfflineTileManager tileProvider = OfflineTileManager.getInstance(tileDownloadListener);
        tileProvider.closeDatabase();
        TileDirectoryUpdater.update(this, to.getParentFile());
        tileProvider.removeListener(tileDownloadListener);
        from.delete();
      } catch (IOException e) {
        Log.e(LOG_TAG, "Move failed", e);
        success = false;
      }
      finishMove(success);
    }
  }

}
