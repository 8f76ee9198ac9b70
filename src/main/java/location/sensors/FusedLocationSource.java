/*
 * Shares one fused location subscription among the registered LocationConsumer objects and passes
 * each result to every one of them. The single instance is built from the application context. Its
 * LocationRequest is kept at the smallest priority value and the smallest interval that any
 * registered consumer asks for. register and unregister recompute that request and restart updates
 * only when it changed; otherwise they start updates when the first consumer arrives and stop them
 * when the last one leaves. Results arrive on the main looper, and the last received fix is
 * cached.
 */
package location.sensors;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import java.util.HashSet;
import java.util.Set;

public class FusedLocationSource {

	private static FusedLocationSource instance;

	private final FusedLocationProviderClient fusedClient;
	private final LocationCallback locationCallback;
	private final Set<LocationConsumer> listeners = new HashSet<>();
	/**
	 * Starts at priority 100 and a 5000 ms interval, so a first consumer asking for the same
	 * values causes no change, and register starts updates directly.
	 */
	private LocationRequest locationRequest = LocationRequest.create();
	private Location lastLocation;

	private FusedLocationSource(Context context) {
		// High accuracy priority
		locationRequest.setPriority(100);
		locationRequest.setInterval(5000);
		// The fastest interval is set only here and stays as it is when updateRequest later
		// changes priority and interval.
		locationRequest.setFastestInterval(500);

		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				lastLocation = locationResult.getLastLocation();
				dispatch(lastLocation);
			}
		};
		fusedClient = LocationServices.getFusedLocationProviderClient(context);
	}

	public static synchronized FusedLocationSource getInstance(Context context) {
		if (instance == null) {
			instance = new FusedLocationSource(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Runs once the earlier removal has completed, with or without success, and resubscribes with
	 * the updated request; the task itself is not read.
	 */
	private void requestUpdates(Task task) {
		fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
	}

	private void deliverLastLocation(LocationResultListener callback, Location location) {
		if (location != null) {
			// Keeps the newer of the cached fix and the returned fix, but always passes the
			// returned one to the caller.
			if (lastLocation == null || lastLocation.getTime() < location.getTime()) {
				lastLocation = location;
			}
			callback.onSuccess(location);
		} else {
			callback.onFailure(new NullPointerException("FusedLocationProviderClient.getLastLocation() returned null"));
		}
	}

	private void restartUpdates(Task task) {
		fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
	}

	private void dispatch(Location location) {
		for (LocationConsumer item : listeners) {
			item.onLocationChanged(location);
		}
	}

	/**
	 * Takes the minimum priority value and the minimum interval across all consumers. It writes
	 * them into the request only if either one differs, and returns whether it did so. For
	 * example, consumers asking for 100/5000 and 102/1000 give priority 100 and interval 1000. It
	 * is only called with at least one consumer; on an empty set the minima would stay at
	 * Integer.MAX_VALUE and Long.MAX_VALUE.
	 */
	private boolean updateRequest() {
		int priority = Integer.MAX_VALUE;
		long interval = Long.MAX_VALUE;
		for (LocationConsumer item : listeners) {
			int itemPriority = item.getPriority();
			priority = itemPriority < priority ? itemPriority : priority;
			long itemInterval = item.getIntervalMillis();
			interval = itemInterval < interval ? itemInterval : interval;
		}
		boolean isRequestInvalid = !(locationRequest.getPriority() == priority && locationRequest.getInterval() == interval);
		if (isRequestInvalid) {
			locationRequest.setPriority(priority).setInterval(interval);
		}
		return isRequestInvalid;
	}

	public void resumeUpdates () {
		// Restarts updates with the current request, but only while a consumer is registered.
		if (listeners.size() > 0) {
			fusedClient.removeLocationUpdates(locationCallback);
			fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
		}
	}

	public void register(LocationConsumer consumer) {
		// Read before adding, so a consumer that joins an empty set starts updates even when the
		// request did not change.
		boolean listeningOnEmptySet = listeners.isEmpty();
		listeners.add(consumer);
		if (updateRequest()) {
			// Removing the subscription and requesting again after that completes applies the new
			// priority and interval.
			fusedClient.removeLocationUpdates(locationCallback).addOnCompleteListener(task -> requestUpdates(task));
		} else if (listeningOnEmptySet) {
			fusedClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
		}
	}

	public void getLastKnownLocation(LocationResultListener locationResultListener) {
		fusedClient.getLastLocation().addOnSuccessListener(location -> deliverLastLocation(locationResultListener, location)).addOnFailureListener(e -> locationResultListener.onFailure(e));
	}

	public void unregister(LocationConsumer consumer) {
		listeners.remove(consumer);
		// With the last consumer gone, updates stop, and the request keeps its previous values for
		// the next register to compare against.
		if (listeners.isEmpty()) {
			fusedClient.removeLocationUpdates(locationCallback);
		} else if (updateRequest()) {
			fusedClient.removeLocationUpdates(locationCallback).addOnCompleteListener(task -> restartUpdates(task));
		}
	}
}
