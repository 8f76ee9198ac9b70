/*
 * Holds location-tracking state for the UI: the GPS mode, a fused location stream, a compass
 * heading and an icon state derived from them. A MediatorLiveData recomputes the icon state
 * whenever the mode or the location changes, pairing each new value with the other one's current
 * value. Mode changes go through setGpsMode or toggleGpsMode, which check the fine location
 * permission. When providers are off, following starts a location settings check, and any
 * resolution PendingIntent it yields is published for the UI. A broadcast receiver, registered and
 * unregistered by an activity, reacts to providers being switched off.
 */
package location.sensors;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import analytics.Analytics;
import livedata.SingleLiveEvent;
import ch.syritra.shared.map.GpsMode;
import app.ui.base.BaseActivity;

public class GpsViewModel extends AndroidViewModel {

	private final CompassLiveData compassLive;
	private final LocationLiveData locationSource;
	private final MutableLiveData<GpsMode> gpsModeLive;
	private final SingleLiveEvent<Void> permissionRequestEvent = new SingleLiveEvent<>();
	private final SingleLiveEvent<PendingIntent> pendingIntentEvent = new SingleLiveEvent<>();
	private final MutableLiveData<Boolean> hasPermissionLive = new MutableLiveData<>();
	/**
	 * Recomputed from both gpsModeLive and locationSource; as with any MediatorLiveData, its
	 * sources feed it only while it has active observers.
	 */
	private final MediatorLiveData<CompassState> iconStateMediator;
	private String providersAction = LocationManager.PROVIDERS_CHANGED_ACTION;
	private BroadcastReceiver providersReceiver;
	private IntentFilter providersFilter;

	public GpsViewModel(Application application) {
		super(application);
		locationSource = new LocationLiveData(application);
		// Seeds a non-null placeholder location, so before a real fix arrives, updateState maps
		// FOLLOW and FOLLOW_AND_TURN to their located states rather than to SEARCHING.
		locationSource.setValue(new Location("INIT"));
		// A history size of 15 makes the compass average the last 15 smoothed headings.
		compassLive = new CompassLiveData(application, 15);
		gpsModeLive = new MutableLiveData<>();
		// The mode starts at STANDARD or STANDARD_WITHOUT_PERMISSION, depending on whether fine
		// location permission is already held.
		gpsModeLive.setValue(hasPermission() ? GpsMode.STANDARD : GpsMode.STANDARD_WITHOUT_PERMISSION);

		iconStateMediator = new MediatorLiveData<>();
		iconStateMediator.addSource(gpsModeLive, gpsMode -> onModeChanged(gpsMode));
		iconStateMediator.addSource(locationSource, location -> onLocationUpdated(location));

		providersFilter = new IntentFilter();
		providersFilter.addAction(providersAction);

		providersReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().matches(providersAction)) {
					boolean enabled = isLocationEnabled(context);
					// When providers are switched off, the mode drops to STANDARD and the icon is
					// set to PASSIVE directly; switching them on leaves the mode as it is.
					if (!enabled) {
						gpsModeLive.setValue(GpsMode.STANDARD);
						iconStateMediator.setValue(CompassState.PASSIVE);
					}
					// hasPermissionLive receives the provider state here: true when GPS or network
					// location is on.
					hasPermissionLive.setValue(enabled);
				}
			}
		};
	}

	/**
	 * Maps mode and location to an icon state. Following modes show SEARCHING while location is
	 * null, and the standard modes always give PASSIVE; for example, FOLLOW_AND_TURN with a fix
	 * gives FOLLOW_AND_COMPASS.
	 */
	private void updateState(GpsMode gpsMode, Location location) {
		CompassState state;
		switch (gpsMode) {
			case FOLLOW:
				state = location == null ? CompassState.SEARCHING : CompassState.FOLLOW;
				break;
			case FOLLOW_AND_TURN:
				state = location == null ? CompassState.SEARCHING : CompassState.FOLLOW_AND_COMPASS;
				break;
			case STANDARD:
			case STANDARD_WITHOUT_PERMISSION:
			default:
				state = CompassState.PASSIVE;
				break;
		}
		// Compared against getValue() so the same state is not set twice.
		if (state != iconStateMediator.getValue()) {
			iconStateMediator.setValue(state);
		}
	}

	/**
	 * With a provider on, following starts at once. Otherwise a high-accuracy settings check runs,
	 * and only its failure can lead, through handleResolvableError, to a settings prompt; the mode
	 * is not changed in that branch.
	 */
	private void enableFollowing() {
		Context context = getApplication();
		if (isLocationEnabled(context)) {
			gpsModeLive.setValue(GpsMode.FOLLOW);
		} else {
			// High accuracy priority
			LocationRequest locationRequest = new LocationRequest()
					.setPriority(100);
			LocationSettingsRequest locationSettingsRequest = new LocationSettingsRequest.Builder()
					.setAlwaysShow(true)
					.addLocationRequest(locationRequest).build();
			LocationServices.getSettingsClient(context).checkLocationSettings(locationSettingsRequest).addOnFailureListener(e -> handleResolvableError(e));
		}
	}

	private boolean isLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
		boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gpsEnabled || networkEnabled;
	}

	/**
	 * Only resolvable failures produce a PendingIntent for the UI to launch; other errors are
	 * dropped.
	 */
	private void handleResolvableError(Exception e) {
		if (e instanceof ResolvableApiException) {
			ResolvableApiException exception = (ResolvableApiException) e;
			PendingIntent pendingIntent = exception.getResolution();
			pendingIntentEvent.setValue(pendingIntent);
		}
	}

	/**
	 * onModeChanged and onLocationUpdated are the mediator callbacks; each pairs its new value
	 * with the other source's current value.
	 */
	private void onModeChanged(GpsMode gpsMode) {
		updateState(gpsMode, locationSource.getValue());
	}

	private void onLocationUpdated(Location location) {
		updateState(gpsModeLive.getValue(), location);
	}

	/**
	 * Restarts the shared location updates, then returns to STANDARD mode.
	 */
	public void stopTracking(){
		locationSource.refresh();
		setGpsMode(GpsMode.STANDARD);
	}

	/**
	 * Must be paired with unregisterProvidersReceiver on the same activity; unregistering a
	 * receiver that was never registered throws IllegalArgumentException.
	 */
	public void registerProvidersReceiver(BaseActivity activity) {
		activity.registerReceiver(providersReceiver, providersFilter);
	}

	public void setGpsMode(GpsMode gpsMode) {
		// Asking for the current mode again returns before any permission check and logs nothing.
		if (gpsModeLive.getValue() == gpsMode) {
			return;
		}
		// Without permission, any request ends in STANDARD_WITHOUT_PERMISSION.
		if (!hasPermission()) {
			gpsModeLive.setValue(GpsMode.STANDARD_WITHOUT_PERMISSION);
			return;
		}
		switch (gpsMode) {
			case FOLLOW:
				gpsModeLive.setValue(GpsMode.FOLLOW);
				Analytics.logEvent("locate", "gpsMode", "follow");
				// FOLLOW is set before enableFollowing runs, so the mode is FOLLOW even when
				// providers are off and a settings check starts.
				enableFollowing();
				break;
			case FOLLOW_AND_TURN:
				gpsModeLive.setValue(GpsMode.FOLLOW_AND_TURN);
				Analytics.logEvent("locate", "gpsMode", "followAndTurn");
				break;
			case STANDARD:
				gpsModeLive.setValue(GpsMode.STANDARD);
				Analytics.logEvent("locate", "gpsMode", "standard");
				break;
			// Requesting STANDARD_WITHOUT_PERMISSION while permission is held leaves the mode unchanged.
			default:
				break;
		}
	}

	public void toggleGpsMode() {
		// Cycles FOLLOW to FOLLOW_AND_TURN to STANDARD. From STANDARD or STANDARD_WITHOUT_PERMISSION, FOLLOW is set
		// only by enableFollowing when location is on. Without permission, a permission request
		// fires instead.
		switch (gpsModeLive.getValue()) {
			case FOLLOW:
				gpsModeLive.setValue(GpsMode.FOLLOW_AND_TURN);
				Analytics.logEvent("locate", "gpsMode", "followAndTurn");
				break;
			case FOLLOW_AND_TURN:
				gpsModeLive.setValue(GpsMode.STANDARD);
				Analytics.logEvent("locate", "gpsMode", "standard");
				break;
			case STANDARD:
			case STANDARD_WITHOUT_PERMISSION:
				if (hasPermission()) {
					// The follow event is logged before enableFollowing, even when that call ends
					// in a settings check rather than FOLLOW.
					Analytics.logEvent("locate", "gpsMode", "follow");
					enableFollowing();
				} else {
					Analytics.logEvent("locate", "gpsMode", "standardWithoutPermission");
					// The UI observes this event to show the permission prompt, and
					// onPermissionResult continues from there.
					permissionRequestEvent.call();
				}
				break;
			default:
				break;
		}
	}

	public void unregisterProvidersReceiver(BaseActivity activity) {
		activity.unregisterReceiver(providersReceiver);
	}

	public LiveData<CompassState> getIconState() {
		return iconStateMediator;
	}

	public LiveData<Float> getCompassLive() {
		return compassLive;
	}

	public LiveData<GpsMode> getGpsMode() {
		return gpsModeLive;
	}

	public LiveData<Location> getLocation() {
		return locationSource;
	}

	public LiveData<PendingIntent> getPendingIntent() {
		return pendingIntentEvent;
	}

	/**
	 * Returned as MutableLiveData, so callers can also write to it.
	 */
	public MutableLiveData<Boolean> getHasPermission() {
		return hasPermissionLive;
	}

	public LiveData<Void> getPermissionRequest() {
		return permissionRequestEvent;
	}

	/**
	 * Following can be restored when the fine location permission is held and a location provider
	 * is on.
	 */
	public boolean isFollowEnabled() {
		return hasPermission() && isLocationEnabled(getApplication());
	}

	/**
	 * After the permission prompt: a granted permission starts following, which the button press
	 * that asked for it requested; a denial keeps STANDARD_WITHOUT_PERMISSION.
	 */
	public void onPermissionResult() {
		if (hasPermission() && gpsModeLive.getValue() == GpsMode.STANDARD_WITHOUT_PERMISSION) {
			setGpsMode(GpsMode.FOLLOW);
		}
	}

	/**
	 * Checks only ACCESS_FINE_LOCATION, so holding the coarse permission alone counts as not held.
	 */
	public boolean hasPermission() {
		Context context = getApplication();
		String permission = Manifest.permission.ACCESS_FINE_LOCATION;
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Icon states set by updateState: PASSIVE for the standard modes, SEARCHING while a following
	 * mode has no location, and FOLLOW or FOLLOW_AND_COMPASS for FOLLOW or FOLLOW_AND_TURN with a
	 * location.
	 */
	public enum CompassState {
		PASSIVE, SEARCHING, FOLLOW, FOLLOW_AND_COMPASS
	}
}
