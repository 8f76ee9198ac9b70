// Stand-in for the departures SDK's time zone of the timetables (see ViadiSdk): Swiss local time.
package app.zone

import java.time.ZoneId

object DepartureZone {
    private val zone: ZoneId = ZoneId.of("Europe/Zurich")

    fun get(): ZoneId = zone
}
