package utils

import android.location.Location
import android.location.LocationListener
import android.os.Bundle

/**
 * A [LocationListener] whose callbacks do nothing, so a listener overrides only the ones it needs.
 */
open class LocationAdapter : LocationListener {
    override fun onLocationChanged(location: Location) {}

    /**
     * This is still overridden because the interface declares it abstract on older API levels.
     */
    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}
}
