/*
 * Shows the state of a recording held by the bound TrackingLocationService to the UI as LiveData.
 * startRecording starts the service, marks a pending bind and binds. When the connection is made,
 * a TrackingController is created if tracking is starting, the binder's and controller's LiveData
 * are observed forever and copied into this model's own LiveData, and tracking is started. Every
 * observer added through observe is recorded, so unbind, a new connection and onCleared can remove
 * it. Location segments are turned into a ProfileData with Swiss coordinates, cumulative distance,
 * the height range and each point's share of the total distance.
 */
package app.tracker;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.map.environment.UserDatabaseHolder;

import ch.syritra.map.MapActivity;
import ch.syritra.plus.model.ProfileData;
import ch.syritra.shared.database.ProfileCoordinate;
import ch.syritra.shared.database.RecordedTrackDetail;
import ch.syritra.shared.map.SwissCoordinate;
import ch.syritra.shared.map.TrackerLayerInterface;
import ch.syritra.shared.tracker.TrackerLocation;
import ch.syritra.shared.tracker.TrackerSummary;
import ch.syritra.shared.tracker.matching.MapMatchingMode;
import ch.syritra.shared.tracker.matching.MapMatchingStatus;
import ch.ubique.geo.tracking.TrackingLocationService;

import io.ralmetra.mapscore.shared.map.coordinates.Coord;
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateConversionHelperInterface;
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.tracking2.TrackingState;
import app.tracking2.TrackerServiceConfig;
import app.tracking2.TrackingStatus;
import app.tracking2.LocationState;

public class TrackerViewModel extends AndroidViewModel {

	private MutableLiveData<LocationState> stateLive = new MutableLiveData<>();
	private LocationState state = LocationState.IDLE;
	private TrackerSummary summary = null;
	private ProfileData profile = null;
	/**
	 * Set by startRecording and read with getAndSet on the next connection, so only that
	 * connection creates a controller and starts tracking; a plain bind() only attaches.
	 */
	private AtomicBoolean pendingBind = new AtomicBoolean(false);
	/**
	 * Passed to startTracking as pauseOnStart.
	 */
	private boolean restartOnBind = false;
	private MutableLiveData<TrackingLocationService.TrackingBinder> serviceLive = new MutableLiveData<>();
	private TrackerLayerInterface trackerLayer;
	private MutableLiveData<Long> duration = new MutableLiveData<>();
	/**
	 * One removal action for each observeForever registration, run by removeObservers.
	 */
	private final List<Runnable> observerRemovals = new ArrayList<>();

	/**
	 * observeForever has no lifecycle owner to remove the observer, so the matching removeObserver
	 * call is stored together with the LiveData and observer it needs.
	 */
	private <T> void observe(LiveData<T> live, Observer<? super T> observer) {
		live.observeForever(observer);
		observerRemovals.add(() -> live.removeObserver(observer));
	}

	/**
	 * Runs each removal and then clears the list, so calling it a second time does nothing.
	 */
	private void removeObservers() {
		for (Runnable removal : observerRemovals) {
			removal.run();
		}
		observerRemovals.clear();
	}

	@Override
	protected void onCleared() {
		super.onCleared();
		// Without this, the forever observers would keep calling into a model that has already
		// been cleared.
		removeObservers();
	}

	public void clearDuration() {
		duration.setValue(null);
	}

	/**
	 * Uses postValue, so it can be called from any thread; it does not touch the service or the
	 * controller.
	 */
	public void reset() {
		state = LocationState.IDLE;
		summary = null;
		profile = null;
		stateLive.postValue(state);
		summaryLive.postValue(summary);
		profileLive.postValue(profile);
	}

	public void detachLayer() {
		// Returns when there is no state yet or the state is IDLE; otherwise it detaches the
		// overlay from the controller and forgets the layer.
		if (stateLive.getValue() == null || stateLive.getValue() == LocationState.IDLE) {
			return;
		}
		TrackingController controller = (TrackingController) serviceLive.getValue().getTrackerDelegate();
		if (controller != null) {
			controller.removeOverlayHandler(trackerLayer);
		}
		trackerLayer = null;
	}

	public void stopUpdates() {
		if (serviceLive.getValue() != null) {
			if (serviceLive.getValue().getTrackerDelegate() != null) {
				((TrackingController) serviceLive.getValue().getTrackerDelegate()).onEnterBackground();
			}
		}
	}

	public void startUpdates() {
		if (serviceLive.getValue() != null) {
			if (serviceLive.getValue().getTrackerDelegate() != null) {
				((TrackingController) serviceLive.getValue().getTrackerDelegate()).onEnterForeground();
			}
		}
	}

	public ProfileData getProfileData() {
		return this.profile;
	}

	public TrackerSummary getTrackSummary() {
		return this.summary;
	}

	public LocationState getState() {
		return this.state;
	}

	public LiveData<Boolean> getRecording() {
		return recordingLive;
	}

	public LiveData<MapMatchingMode> getMatchingMode() {
		return matchingModeLive;
	}

	public LiveData<Float> getProgress() {
		return progressLive;
	}

	public LiveData<MapMatchingStatus> getMatchingStatus() {
		return matchingStatusLive;
	}

	private Long startTime = null;

	public Long getStartTime() {
		return startTime;
	}

	public String getRecordingName() {
		if (serviceLive.getValue() != null && serviceLive.getValue().getTrackerDelegate() != null) {
			return ((TrackingController) serviceLive.getValue().getTrackerDelegate()).getTrackName();
		}
		return null;
	}



	public LiveData<TrackingLocationService.TrackingBinder> getServiceBinder() {
		return serviceLive;
	}

	public LiveData<Long> getDuration() {
		return duration;
	}

	public LiveData<ProfileData> getProfileLive() {
		return profileLive;
	}

	public LiveData<LocationState> getStateLive() {
		return stateLive;
	}

	public LiveData<TrackerSummary> getSummaryLive() {
		return summaryLive;
	}

	public boolean isSettingsEnabled() {
		return autoUpload;
	}

	public boolean isServiceRunning() {
		// Reads the app-wide TrackingStatus rather than the binder, so it works even while nothing
		// is bound.
		return TrackingStatus.INSTANCE.getTrackingState().getValue() == TrackingState.RUNNING;
	}

	public RecordedTrackDetail loadRecordedTrack(Context context, long trackId) {
		UserDatabaseHolder access = UserDatabaseHolder.getInstance(context);
		return access.getUserDatabase().recordedTrackDetail(trackId);
	}

	public void pauseRecording() {
		if (serviceLive.getValue() != null) {
			if (serviceLive.getValue().getTrackerDelegate() != null) {
				serviceLive.getValue().pause();
			}
		}
	}

	public void resumeRecording() {
		if (serviceLive.getValue() != null) {
			if (serviceLive.getValue().getTrackerDelegate() != null) {
				serviceLive.getValue().resume();
			}
		}
	}

	public void setRecordingActive(boolean active) {
		// With no controller, the choice is kept in recordingLive and the preferences, and
		// onServiceConnected later passes it to a new controller. With a controller, the value is
		// forwarded and comes back through onRecordingChanged.
		if (serviceLive.getValue() == null || serviceLive.getValue().getTrackerDelegate() == null) {
			recordingLive.setValue(active);
			settings.setMapMatchingLastUsed(active);
		} else {
			((TrackingController) serviceLive.getValue().getTrackerDelegate()).setMapMatchingEnabled(active);
		}
	}

	public void setStartTime(Long time) {
		startTime = time;
	}

	public void setSettingsEnabled(boolean upload) {
		// Stored both in the field and in the preferences; the constructor reads it back from the
		// preferences.
		autoUpload = upload;
		settings.setCustomStatSpeed(upload);
	}

	public void startRecording(boolean restart) {
		// Both flags are set before bind(), so the connection callback finds them already set.
		restartOnBind = restart;
		TrackingLocationService.startTrackingService(getApplication().getApplicationContext());
		pendingBind.set(true);
		bind();
	}

	/**
	 * An unfinished recording was found at start: the service is started and the recording is
	 * continued from its database, paused.
	 */
	public void setRecovering(boolean recovering) {
		// Passing false does nothing.
		if (recovering) {
			startRecording(true);
		}
	}

	public void saveRecording(String name, Long startTime) {
		if (serviceLive.getValue() != null) {
			// The name and start time are set on the controller before tracking is stopped; unbind
			// runs even when no service is bound.
			if (serviceLive.getValue().getTrackerDelegate() != null) {
				((TrackingController) serviceLive.getValue().getTrackerDelegate()).configureTrack(name, startTime);
				serviceLive.getValue().stopTracking(null);
			}
		}
		unbind();
	}

	public void unbind() {
		// The unbind only happens while the service is running and a binder is present.
		// unbindService throws IllegalArgumentException for a connection that is not registered,
		// and that case is only logged here.
		if (isServiceRunning() && serviceLive.getValue() != null) {
			if (serviceLive.getValue().getTrackerDelegate() != null && trackerLayer != null) {
				((TrackingController) serviceLive.getValue().getTrackerDelegate()).removeOverlayHandler(trackerLayer);
			}
			try {
				getApplication().unbindService(serviceConnection);
			} catch (IllegalArgumentException ex) {
				Log.e(TAG, ex.getMessage(), ex);
			}
			removeObservers();
		}
	}

	public void setTrackerLayer(TrackerLayerInterface trackerLayer) {
		// A null layer is ignored. A non-null layer is stored, but it is only handed to a
		// controller that exists right now.
		if (trackerLayer != null) {
			this.trackerLayer = trackerLayer;
			TrackingController controller = serviceLive.getValue() == null ? null : (TrackingController) serviceLive.getValue().getTrackerDelegate();
			if (controller != null) {
				controller.setOverlayHandler(trackerLayer);
			}
		}
	}

	public void bind() {
		Context context = getApplication();
		Intent intent = new Intent(context, TrackingLocationService.class);
		// BIND_AUTO_CREATE creates the service if it is not running yet.
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public void refresh() {
		if (serviceLive.getValue() != null) {
			if (serviceLive.getValue().getTrackerDelegate() != null) {
				((TrackingController) serviceLive.getValue().getTrackerDelegate()).cancelDownloads();
			}
		}
	}

	public void stopRecording() {
		if (serviceLive.getValue() != null) {
			if (serviceLive.getValue().getTrackerDelegate() != null) {
				((TrackingController) serviceLive.getValue().getTrackerDelegate()).setClearOnStop(true);
				serviceLive.getValue().stopTracking(null);
			}
		}
		unbind();
	}

	private MutableLiveData<TrackerSummary> summaryLive = new MutableLiveData<>();
	private MutableLiveData<ProfileData> profileLive = new MutableLiveData<>();
	private MutableLiveData<MapMatchingMode> matchingModeLive = new MutableLiveData<>();
	private MutableLiveData<Float> progressLive = new MutableLiveData<>();
	private MutableLiveData<MapMatchingStatus> matchingStatusLive = new MutableLiveData<>();
	private MutableLiveData<Boolean> recordingLive = new MutableLiveData<>(false);

	private boolean autoUpload;
	private final TrackingPreferences settings;

	public TrackerViewModel(Application application) {
		super(application);
		// The auto-upload flag starts with the value stored in the preferences.
		settings = TrackingPreferences.Companion.get(application);
		autoUpload = settings.isCustomStatSpeed();
	}

	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			TrackingLocationService.TrackingBinder localBinder = (TrackingLocationService.TrackingBinder) binder;
			// Both flags are read here at connection time; getAndSet resets pendingBind so a later
			// reconnect does not start tracking again.
			boolean pauseOnStart = restartOnBind;
			boolean start = pendingBind.getAndSet(false);
			TrackingController controller;
			// A delegate that already exists is reused. A new controller is made only when a start
			// is pending; otherwise there is none.
			if (localBinder.getTrackerDelegate() != null) {
				controller = (TrackingController) localBinder.getTrackerDelegate();
			} else if (start) {
				controller = new TrackingController(getApplication());
			} else {
				controller = null;
			}
			// Old registrations are removed first, so a reconnect does not add a second observer
			// to the same LiveData.
			removeObservers();
			observe(localBinder.getTrackingStateLiveData(), this::onStateChanged);
			// Without a controller only the tracking state is copied over, and the binder is
			// published.
			if (controller == null) {
				serviceLive.setValue(localBinder);
				return;
			}
			observe(controller.getSummaryLive(), this::onSummaryChanged);
			observe(controller.getSegmentsLive(), this::onLocationsChanged);
			observe(controller.getTrackIdLive(), this::onDurationChanged);
			if (start) {
				// The map-matching choice that was pending in recordingLive is passed on before
				// its LiveData is observed.
				controller.setMapMatchingEnabled(recordingLive.getValue());
			}
			observe(controller.getMapMatchingEnabledLive(), this::onRecordingChanged);
			observe(controller.getMapMatchingModeLive(), this::onMatchingModeChanged);
			observe(controller.getMapMatchingStatusLive(), this::onMatchingStatusChanged);
			observe(controller.getProgressLive(), this::onProgressChanged);
			if (start) {
				Context context = getApplication();
				Intent intent = new Intent(context, MapActivity.class);
				// Starts tracking with the controller, an intent for MapActivity and fixed config
				// values; the recording starts paused when pauseOnStart is set.
				localBinder.startTracking(controller, new TrackerServiceConfig(intent, 1000, 5.0f, 5 * 60 * 1000L, 40.0f), pauseOnStart);
			}
			// The binder is published only after every subscription is in place, and after
			// tracking has started when a start was pending.
			serviceLive.setValue(localBinder);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Once this is null, the commands that check serviceLive do nothing; the observers
			// stay registered until removeObservers runs.
			serviceLive.setValue(null);
		}

		private void onStateChanged(LocationState state) {
			TrackerViewModel.this.state = state;
			TrackerViewModel.this.stateLive.setValue(state);
		}

		private void onSummaryChanged(TrackerSummary summary) {
			TrackerViewModel.this.summary = summary;
			TrackerViewModel.this.summaryLive.setValue(summary);
		}

		private void onLocationsChanged(ArrayList<ArrayList<TrackerLocation>> allLocations) {
			// A null list clears the profile LiveData but leaves the profile field as it was.
			if (allLocations == null) {
				TrackerViewModel.this.profileLive.setValue(null);
				return;
			}

			List<List<MutableProfileCoordinate>> mutableCoordinatesList = new ArrayList<>();
			// Each point goes from WGS84 (x longitude, y latitude) to Swiss EPSG:21781 so
			// distances can be measured in planar units.
			CoordinateConversionHelperInterface converter = CoordinateConversionHelperInterface.independentInstance();
			// Double.MIN_VALUE is the smallest positive double, so if every height is zero or
			// negative, maxHeight stays at that value; with no points at all, minHeight stays at
			// Double.MAX_VALUE.
			double maxHeight = Double.MIN_VALUE;
			double minHeight = Double.MAX_VALUE;
			double totalDistanceMeters = 0;
			int segmentCount = 0;

			for (ArrayList<TrackerLocation> segment : allLocations) {
				ArrayList<MutableProfileCoordinate> mutableCoordinates = new ArrayList<>();
				// Reset for each segment, so the gap between two segments adds no distance,
				// although the total still grows across segments.
				Coord lastC = null;
				for (TrackerLocation coordinate : segment) {
					Coord convertedCoordinate = converter.convert(CoordinateSystemIdentifiers.EPSG21781(), new Coord(CoordinateSystemIdentifiers.EPSG4326(), coordinate.getCoordinate().getLongitude(), coordinate.getCoordinate().getLatitude(), coordinate.getAltitude()));
					if (lastC != null) {
						// Straight-line distance in the plane: points 3 apart in x and 4 apart in
						// y add 5.
						double dist = Math.sqrt(Math.pow((convertedCoordinate.getX() - lastC.getX()), 2.0) + Math.pow((convertedCoordinate.getY() - lastC.getY()), 2.0));
						totalDistanceMeters += dist;
					}
					// The percentage field holds the cumulative distance at first; the step below
					// turns it into a fraction.
					mutableCoordinates.add(new MutableProfileCoordinate(
							new SwissCoordinate((float) convertedCoordinate.getX(), (float) convertedCoordinate.getY(), (float) convertedCoordinate.getZ()),
							(float) coordinate.getAltitude(),
							(float) totalDistanceMeters));

					if (coordinate.getAltitude() < minHeight) {
						minHeight = coordinate.getAltitude();
					}
					if (coordinate.getAltitude() > maxHeight) {
						maxHeight = coordinate.getAltitude();
					}

					lastC = convertedCoordinate;
				}
				mutableCoordinatesList.add(mutableCoordinates);
				segmentCount++;
			}

			// Example: points at 0, 50 and 200 with a total of 200 become 0, 0.25 and 1.
			if (totalDistanceMeters > 0.0) {
				for (List<MutableProfileCoordinate> list : mutableCoordinatesList) {
					for (MutableProfileCoordinate coordinate : list) {
						coordinate.setPercentage((float) (coordinate.getPercentage() / totalDistanceMeters));
					}
				}
			} else if (segmentCount > 1) {
				// When there is no distance but several segments, a counter runs over all points
				// and is divided by segmentCount - 1; two single-point segments give 0 and 1.
				int count = 0;
				for (List<MutableProfileCoordinate> list : mutableCoordinatesList) {
					for (MutableProfileCoordinate coordinate : list) {
						coordinate.setPercentage(count / (float) (segmentCount - 1));

						count++;
					}
				}
			} else {
				// A single segment with no distance puts every point at 0.
				for (List<MutableProfileCoordinate> list : mutableCoordinatesList) {
					for (MutableProfileCoordinate coordinate : list) {
						coordinate.setPercentage(0);
					}
				}
			}

			List<List<ProfileCoordinate>> coordinatesList = new ArrayList<>();
			for (List<MutableProfileCoordinate> list : mutableCoordinatesList) {
				List<ProfileCoordinate> coordinates = new ArrayList<>();
				for (MutableProfileCoordinate coordinate : list) {
					// Turns each mutable coordinate into a ProfileCoordinate, keeping the segment
					// structure.
					coordinates.add(ProfileCoordinateKt.toProfileCoordinate(coordinate));
				}
				coordinatesList.add(coordinates);
			}

			// The total distance is divided by 1000 for the profile: 2500 becomes 2.5.
			ProfileData data = new ProfileData(coordinatesList, (float) minHeight, (float) maxHeight, (float) totalDistanceMeters / 1000.0f);

			// Keeps the profile for getProfileData as well as publishing it.
			profile = data;
			profileLive.setValue(data);
		}

		private void onDurationChanged(Long duration) {
			TrackerViewModel.this.duration.setValue(duration);
		}

		private void onRecordingChanged(Boolean recording) {
			// Copies the controller's map-matching flag and saves it in the preferences as the
			// last one used.
			TrackerViewModel.this.recordingLive.setValue(recording);
			settings.setMapMatchingLastUsed(recording);
		}

		private void onMatchingModeChanged(MapMatchingMode mode) {
			TrackerViewModel.this.matchingModeLive.setValue(mode);

		}

		private void onMatchingStatusChanged(MapMatchingStatus status) {
			TrackerViewModel.this.matchingStatusLive.setValue(status);
		}

		private void onProgressChanged(Float progress) {
			TrackerViewModel.this.progressLive.setValue(progress);
		}
	};

	/**
	 * Log tag used when unbindService fails in unbind.
	 */
	private static final String TAG = "k5.v0";

}
