/*
 * Uploads the recorded tracks waiting in the tracker database to a server and reports each
 * successful upload as an UploadResult. startPendingUploads reads the stored token and the post
 * URL, sets pendingCount to the number of pending tracks and tells the uploader to start. The
 * uploader then calls startUploadingTrack for each track, which builds a TrackRequest and runs it
 * through a SyncLoader. Each success or error decrements pendingCount, and when it reaches zero
 * the token is dropped, so the next startPendingUploads call can begin a new batch. One shared
 * instance is handed out by getInstance.
 */
package app.tracker;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.LiveData;

import app.loader.JsonLoader;
import app.loader.SyncLoader;
import app.login.TokenStorage;
import app.map.environment.EnvironmentCache;

import ch.syritra.plus.model.RecordedTrackRequestModel;
import ch.syritra.shared.database.RecordedTrackDetail;
import ch.syritra.shared.tracker.TrackerLocation;
import ch.syritra.shared.tracker.TrackerSummary;
import ch.syritra.shared.tracker.TrackerUploadDelegate;
import ch.syritra.shared.tracker.TrackerUploader;
import ch.syritra.shared.tracker.TrackerUploaderDatabase;
import ch.syritra.shared.tracker.matching.MatchedLocation;

import livedata.SingleLiveEvent;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import network.AppHeaders;

import request.TrackRequest;

public class TrackUploadManager {

  private final TrackerUploaderDatabase database;
  private final TrackerUploader uploader;
  /**
   * Receives one result per successful upload, or null when a start found nothing pending;
   * postValue lets the loader callbacks deliver from any thread.
   */
  private SingleLiveEvent<UploadResult> uploadResults = new SingleLiveEvent<>();

  private String authToken;
  private String uploadUrl;
  /**
   * Number of uploads in the current batch that have not finished yet; zero means no batch is
   * running.
   */
  private final AtomicInteger pendingCount = new AtomicInteger(0);

  private TrackUploadManager(Context context) {
    TrackerDatabaseHolder holder = TrackerDatabaseHolder.getInstance(context);
    database = holder.getDatabase();

    // The uploader works over the shared database and sends its per-track callback to uploadTrack,
    // which is where each request is actually sent.
    uploader =
        TrackerUploader.create(
            new TrackerUploadDelegate() {
              @Override
              public void startUploadingTrack(
                  long trackId,
                  TrackerSummary summary,
                  ArrayList<ArrayList<TrackerLocation>> locations,
                  ArrayList<ArrayList<MatchedLocation>> matchedLocations) {
                uploadTrack(trackId, summary, locations, matchedLocations);
              }
            },
            database);
  }

  private static TrackUploadManager instance;

  /**
   * Only the first call's context is used; later calls return the same instance whatever context
   * they pass.
   */
  public static TrackUploadManager getInstance(Context context) {
    if (instance == null) {
      synchronized (TrackUploadManager.class) {
        if (instance == null) {
          instance = new TrackUploadManager(context);
        }
      }
    }
    return instance;
  }

  private void onUploadSuccess(long trackId, RecordedTrackDetail loaded, JsonLoader unused) {
    // Only a success removes the track from the uploader's queue, so a track whose upload failed
    // stays there.
    uploader.removeTrackFromUploadingQueue(trackId);

    // With three pending tracks, the third completion brings the count from 1 to 0 and clears the
    // token for this batch.
    if (pendingCount.decrementAndGet() == 0) {
      authToken = null;
    }
    // The server's identifier comes from the detail that was parsed from the response.
    UploadResult result = new UploadResult(trackId, loaded.getIdentifier());
    uploadResults.postValue(result);
  }

  private void onUploadError(long trackId, TrackerSummary summary, Exception e) {

    Log.e("TrackPostRequestError", "Track " + trackId + " - '" + summary.getTrackName() + "'\n" + e.getMessage());

    // Errors count toward finishing the batch just like successes, so one failure cannot keep a
    // batch open forever.
    if (pendingCount.decrementAndGet() == 0) {
      authToken = null;
    }
  }

  /**
   * Pairs the local track id with the identifier the server assigned to it.
   */
  public class UploadResult {
    public final long trackId;
    public final long serverId;

    public UploadResult(long trackId, long serverId) {
      this.trackId = trackId;
      this.serverId = serverId;
    }
  }

  private void uploadTrack(
      long trackId,
      TrackerSummary summary,
      ArrayList<ArrayList<TrackerLocation>> locations,
      ArrayList<ArrayList<MatchedLocation>> matchedLocations) {

    TrackRequest request;
    // A null or empty matched list is replaced by a new empty list, so the request model never
    // gets null for it.
    if (matchedLocations == null || matchedLocations.isEmpty()) {
      request = new TrackRequest(uploadUrl, new RecordedTrackRequestModel(summary, locations, new ArrayList<>()));
    } else {
      request = new TrackRequest(uploadUrl, new RecordedTrackRequestModel(summary, locations, matchedLocations));
    }
    // The token was read once when the batch started and is shared by every request in the batch.
    request.addHeader("Authorization", authToken);

    AppHeaders.addUserAgent(request);
    JsonLoader<RecordedTrackDetail> loader = new JsonLoader<>(request, RecordedTrackDetail.class);

    // Both listeners capture trackId, so each callback knows which track it belongs to, even when
    // several requests are running.
    new SyncLoader<RecordedTrackDetail, JsonLoader<RecordedTrackDetail>>()
        .setResultListener((loaded, data) -> onUploadSuccess(trackId, loaded, data))
        .setErrorListener(e -> onUploadError(trackId, summary, e))
        .start(loader);
  }

  public LiveData<UploadResult> getUploadResults() {
    return uploadResults;
  }

  /**
   * Synchronized, and only acts while no batch is running, so a second call during a batch does
   * nothing and cannot reset the count.
   */
  public synchronized void startPendingUploads(Context context) {
    if (pendingCount.get() == 0) {
      authToken = TokenStorage.getStoredToken(context);
      uploadUrl = EnvironmentCache.getEnvironmentManager(context).recordedTrackPostUrl();
      // The count has to be set before the uploader starts, because the callbacks decrement it.
      pendingCount.set(database.getPendingForUploadTracks().size());
      if (pendingCount.get() > 0) {
        uploader.startPendingUploads();
      } else {
        // Posting null tells observers that this start found nothing to upload.
        uploadResults.postValue(null);
      }
    }
  }
}
