/*
 * Contract for registering and unregistering receivers of location updates.
 */
package app.location

interface LocationSource {

    fun removeListener(locationUpdateListener: LocationUpdateListener)

    fun addListener(locationUpdateListener: LocationUpdateListener)
}
