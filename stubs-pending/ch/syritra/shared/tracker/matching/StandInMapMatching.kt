// Stand-in for the native map matcher (it matches recorded locations onto the path network, which
// can't be had here): every location is kept where the GPS put it, reported as a GPS location.
package ch.syritra.shared.tracker.matching

import ch.syritra.shared.tracker.TrackerLocation

class StandInMapMatching(
    val vectorTileDatasource: VectorTileDatasource,
    private val callbacks: MapMatchingCallbacks,
) : MapMatchingInterface() {
    private var config: MatchingConfig? = null

    override fun matchPath(locations: ArrayList<TrackerLocation>, progressBasis: Double, progressRange: Double): MapMatchingMatchedLocations {
        callbacks.didStart(MapMatchingMode.MATCHING)
        val matched = ArrayList(locations.mapIndexed { index, location ->
            MatchedLocation(location.coordinate, location.altitude, index.toLong(), location.timestamp.toDouble(), location.speed.toDouble(), true)
        })
        callbacks.didProgressUpdate((progressBasis + progressRange).toFloat())
        val status = MapMatchingStatus(MapMatchingStatusType.OK, null)
        callbacks.didEnd(status)
        return MapMatchingMatchedLocations(matched, status)
    }

    override fun getConfig(): MatchingConfig = checkNotNull(config) { "no matching config set" }

    override fun setConfig(config: MatchingConfig) {
        this.config = config
    }

    /** No matching state is kept between calls. */
    override fun reset() {}
}
