/*
 * Shares one GPS LocationListener among any number of LocationUpdateListener instances and fans
 * each fix out to all of them. Every add or remove re-registers updates with the LocationManager
 * at the smallest interval any remaining listener asks for. Removing the last listener stops
 * updates entirely. Instances come only from the companion factory.
 */
package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import app.bottomsheet.StorageStateFactory

@SuppressLint("MissingPermission")
class GpsLocationSource private constructor(context: Context) : LocationSource {

    /**
     * Instances come only from the companion, which is built on StorageStateFactory with a Context.
     */
    companion object : StorageStateFactory<GpsLocationSource, Context>(::GpsLocationSource)

    private val locationManager =
        context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Because this is a HashSet, adding the same listener twice keeps one entry but still
     * re-registers updates.
     */
    private val listeners = HashSet<LocationUpdateListener>()

    private val locationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            listeners.forEach { listener ->
                listener.onLocationUpdate(location)
            }
        }
    }

    // Re-registers GPS updates using the smallest interval requested by any listener
    private fun updateLocationRequests() {
        locationManager.removeUpdates(locationListener)
        // minOf throws on an empty set, so this must only run with at least one listener;
        // addListener adds first and removeListener checks for emptiness. Intervals of 5000 and
        // 1000 register at 1000.
        val minInterval = listeners.minOf { it.getIntervalMillis() }
        locationManager.requestLocationUpdates(
            LocationManager.GPS_PROVIDER,
            minInterval,
            0f,
            locationListener
        )
    }

    override fun removeListener(locationUpdateListener: LocationUpdateListener) {
        listeners.remove(locationUpdateListener)
        if (listeners.isEmpty()) {
            locationManager.removeUpdates(locationListener)
        } else {
            updateLocationRequests()
        }
    }

    override fun addListener(locationUpdateListener: LocationUpdateListener) {
        listeners.add(locationUpdateListener)
        updateLocationRequests()
    }
}
