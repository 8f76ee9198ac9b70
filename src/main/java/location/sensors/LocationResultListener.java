/*
 * Receives the result of a one-time last-known-location lookup: a fix or an error.
 */
package location.sensors;

import android.location.Location;

public interface LocationResultListener {
	void onSuccess(Location location);
	void onFailure(Exception e);
}
