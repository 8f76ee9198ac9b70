package location.sensors;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.HashSet;
import java.util.Set;

import mb.e_2;
import mb.f_2;

/**
 * Singleton sharing one location request among all consumers. The request uses the lowest priority
 * value and shortest interval they ask for.
 */
public class FusedLocationSource {

	private static FusedLocationSource instance;

	private final mb.b_2 fusedClient;
	private final e_2 locationCallback;
	/**
	 * HashSet is unsynchronized. Registering or unregistering from inside onLocationChanged throws
	 * ConcurrentModificationException during dispatch.
	 */
	private final Set<LocationConsumer> listeners = new HashSet<>();
	private LocationRequest locationRequest = LocationRequest.e();
	private Location lastLocation;

	private FusedLocationSource(Context context) {
		// High accuracy priority
		locationRequest.b0(100);
		locationRequest.a0(5000);
		locationRequest.Z(500);

		locationCallback = new e_2() {
			@Override
			public void b(LocationResult locationResult) {
				lastLocation = locationResult.e();
				dispatch(lastLocation);
			}
		};
		fusedClient = f_2.a(context);
	}

	public static synchronized FusedLocationSource getInstance(Context context) {
		if (instance == null) {
			// Holds the application context so the singleton does not keep an activity alive.
			instance = new FusedLocationSource(context.getApplicationContext());
		}
		return instance;
	}

	private void requestUpdates(rb.i_2 task) {
		fusedClient.a(locationRequest, locationCallback, Looper.getMainLooper());
	}

	private void deliverLastLocation(LocationResultListener callback, Location location) {
		if (location != null) {
			// Caches only a newer fix, but always passes the returned fix to the callback.
			if (lastLocation == null || lastLocation.getTime() < location.getTime()) {
				lastLocation = location;
			}
			callback.onSuccess(location);
		} else {
			callback.onFailure(new NullPointerException("FusedLocationProviderClient.getLastLocation() returned null"));
		}
	}

	private void restartUpdates(rb.i_2 task) {
		fusedClient.a(locationRequest, locationCallback, Looper.getMainLooper());
	}

	private void dispatch(Location location) {
		for (LocationConsumer item : listeners) {
			item.onLocationChanged(location);
		}
	}

	private boolean updateRequest() {
		// Starts at the maximums so any consumer lowers them. Callers only reach this with a
		// non-empty set.
		int priority = Integer.MAX_VALUE;
		long interval = Long.MAX_VALUE;
		for (LocationConsumer item : listeners) {
			int itemPriority = item.getPriority();
			priority = itemPriority < priority ? itemPriority : priority;
			long itemInterval = item.getIntervalMillis();
			interval = itemInterval < interval ? itemInterval : interval;
		}
		// True only when priority or interval actually changed.
		boolean isRequestInvalid = !(locationRequest.V() == priority && locationRequest.C() == interval);
		if (isRequestInvalid) {
			locationRequest.b0(priority).a0(interval);
		}
		return isRequestInvalid;
	}

	public void resumeUpdates () {
		// Does nothing when no consumer is registered.
		if (listeners.size() > 0) {
			fusedClient.b(locationCallback);
			fusedClient.a(locationRequest, locationCallback, Looper.getMainLooper());
		}
	}

	public void register(LocationConsumer consumer) {
		// Captured before the add, so the first consumer starts updates even when the request is
		// unchanged.
		boolean listeningOnEmptySet = listeners.isEmpty();
		listeners.add(consumer);
		if (updateRequest()) {
			fusedClient.b(locationCallback).c(task -> requestUpdates(task));
		} else if (listeningOnEmptySet) {
			fusedClient.a(locationRequest, locationCallback, Looper.getMainLooper());
		}
	}

	public void getLastKnownLocation(LocationResultListener locationResultListener) {
		fusedClient.e().g(location -> deliverLastLocation(locationResultListener, location)).e(e -> locationResultListener.onFailure(e));
	}

	public void unregister(LocationConsumer consumer) {
		listeners.remove(consumer);
		// The request is not recomputed here, so it keeps the last consumer's values until the
		// next register.
		if (listeners.isEmpty()) {
			fusedClient.b(locationCallback);
		} else if (updateRequest()) {
			fusedClient.b(locationCallback).c(task -> restartUpdates(task));
		}
	}
}
