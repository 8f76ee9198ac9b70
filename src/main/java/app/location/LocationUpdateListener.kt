/*
 * Receiver of location fixes that also states how often it wants them.
 */
package app.location

import android.location.Location

interface LocationUpdateListener {

    fun getIntervalMillis(): Long

    fun onLocationUpdate(location: Location)
}
