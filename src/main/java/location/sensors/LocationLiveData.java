package location.sensors;

import android.content.Context;
import android.location.Location;

import androidx.lifecycle.MutableLiveData;

public class LocationLiveData extends MutableLiveData<Location> implements LocationConsumer {

	private final FusedLocationSource fusedSource;

	public LocationLiveData(Context context) {
		fusedSource = FusedLocationSource.getInstance(context);
	}

	@Override
	public long getIntervalMillis() {
		// FusedLocationSource requests the shortest interval among all registered consumers.
		return 5000;
	}

	@Override
	public void onLocationChanged(Location location) {
		setValue(location);
	}

	@Override
	public int getPriority() {
		// High accuracy priority
		return 100;
	}

	@Override
	protected void onActive() {
		fusedSource.getLastKnownLocation(new LocationResultListener() {
			@Override
			public void onSuccess(Location location) {
				// Takes the cached fix only when getValue() is null or older, so a newer fix is never
				// replaced by an older one.
				if (getValue() == null || getValue().getTime() < location.getTime()) {
					setValue(location);
				}
			}

			@Override
			public void onFailure(Exception e) {

			}
		});
		fusedSource.register(this);
	}

	@Override
	protected void onInactive() {
		fusedSource.unregister(this);
	}

	public void refresh () {
		fusedSource.resumeUpdates();
	}
}
