/*
 * Receives fused fixes and states the interval and priority it needs.
 */
package location.sensors;

import android.location.Location;

public interface LocationConsumer {

	long getIntervalMillis();

	void onLocationChanged(Location location);

	int getPriority();
}
