// Stand-ins for the smart-drawing engine (native, can't be had): the routers join waypoints with
// straight segments (there is no path graph), heights come from the elevation provider when it knows
// them, and the drawing layer keeps the tour with its undo and redo states, reporting each change.
package io.ralmetra.smartdrawing.smartdrawing

import ch.syritra.shared.map.StandInLayer
import io.ralmetra.mapscore.shared.map.LayerInterface
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateConversionHelperInterface
import kotlin.math.hypot

/** Heights from the fallback provider; no elevation tiles are read. */
class StandInElevationProvider(private val fallbackProvider: FallbackElevationProvider?) : ElevationProvider() {
    override fun getElevationAt(coordinate: Coord): Double? = fallbackProvider?.getElevationAt(coordinate)
}

/** Joins two points with a straight segment (the direct router; the smart router has no graph here). */
class StandInRouter(private val elevationProvider: ElevationProvider?) : SmartDrawingRoutingInterface() {
    private val converter = CoordinateConversionHelperInterface.independentInstance()
    private var nextIdentifier = 1L
    var isPaused = false
        private set

    override fun setPauseSmartRouting(smartRoutingPaused: Boolean) {
        isPaused = smartRoutingPaused
    }

    override fun getElevationProvider(): ElevationProvider = elevationProvider ?: StandInElevationProvider(null)

    /** Nothing is fetched ahead. */
    override fun prefetch(coord: Coord) {}

    override fun cancel() {}

    override fun routeBetween(
        start: Coord,
        end: Coord,
        startSnappingDistance: Double,
        endSnappingDistance: Double,
        tourType: SmartDrawingTourType
    ): SmartDrawingRoutingResult {
        val points = arrayListOf(point(start), point(end))
        return SmartDrawingRoutingResult(points, distance(start, end).toFloat(), false)
    }

    private fun point(coord: Coord) = synchronized(this) {
        SmartDrawingRoutingResultPoint(nextIdentifier++, coord, elevationProvider?.getElevationAt(coord)?.toFloat() ?: 0f)
    }

    /** Metres, in LV95. */
    fun distance(a: Coord, b: Coord): Double {
        val p = converter.convert(LV95, a)
        val q = converter.convert(LV95, b)
        return hypot(q.x - p.x, q.y - p.y)
    }

    private companion object {
        const val LV95 = 2056
    }
}

/** Keeps the drawn tour: its waypoints, the route between them, undo and redo, colour and scrubber. */
class StandInSmartDrawingLayer(
    private var routing: SmartDrawingRoutingInterface,
    private val callbackHandler: SmartDrawingLayerCallbackInterface,
) : SmartDrawingLayerInterface() {
    val layer = StandInLayer("smart drawing")
    private val initialTour = SmartDrawingTour(0, "", 0.0, 0.0, 1.0, SmartDrawingTourType.HIKE, HashMap(), ArrayList(), ArrayList())
    private var tour = initialTour
    private val undoStates = ArrayDeque<SmartDrawingTour>()
    private val redoStates = ArrayDeque<SmartDrawingTour>()
    var interactiveState = true
        private set
    var colorHex: String? = null
        private set
    var opacity = 1.0 to 1.0
        private set
    var scrubberProgress: Double? = null
        private set
    var speedFactor = 1.0
        private set
    var maxSlope = 0.0
        private set
    var useTrails = false
        private set

    override fun setTour(tour: SmartDrawingTour) = change { tour }

    override fun updateTour(tour: SmartDrawingTour) {
        this.tour = tour
        report()
    }

    override fun getTour(): SmartDrawingTour = tour

    override fun asLayerInterface(): LayerInterface = layer

    override fun setInteractive(interactive: Boolean) {
        interactiveState = interactive
    }

    override fun setColor(colorHex: String) {
        this.colorHex = colorHex
    }

    override fun setOpacity(startOpacity: Double, endOpacity: Double) {
        opacity = startOpacity to endOpacity
    }

    override fun setScrubberPosition(progress: Double?, moveCamera: Boolean) {
        scrubberProgress = progress
        callbackHandler.setScrubber(progress)
    }

    override fun resetTourToInitialUndoState(tourChanged: Boolean) {
        tour = undoStates.firstOrNull() ?: tour
        undoStates.clear()
        redoStates.clear()
        report()
    }

    override fun reverse() = change { routed(it.waypoints.reversed(), it.type) }

    override fun undo() {
        val previous = undoStates.removeLastOrNull() ?: return
        redoStates.addLast(tour)
        tour = previous
        report()
    }

    override fun redo() {
        val next = redoStates.removeLastOrNull() ?: return
        undoStates.addLast(tour)
        tour = next
        report()
    }

    override fun setTourType(type: SmartDrawingTourType, maxSlope: Double, useTrails: Boolean) {
        this.maxSlope = maxSlope
        this.useTrails = useTrails
        change { routed(it.waypoints, type) }
    }

    override fun setRoutingInterface(smartDrawingRoutingInterface: SmartDrawingRoutingInterface) {
        routing = smartDrawingRoutingInterface
    }

    override fun setPauseSmartRouting(smartRoutingPaused: Boolean) {
        routing.setPauseSmartRouting(smartRoutingPaused)
    }

    override fun deleteWaypoint(identifier: Long) = change { routed(it.waypoints.filter { w -> w.identifier != identifier }, it.type) }

    override fun appendWaypoint(waypoint: SmartDrawingTourWaypoint) = change { routed(it.waypoints + waypoint, it.type) }

    /** The new waypoint goes where the route stands at that share of its points, after the waypoints before it. */
    override fun insertWaypointAtProgress(progress: Double, identifier: Long) = change { current ->
        val route = current.route
        if (route.isEmpty()) return@change current
        val at = route[((route.size - 1) * progress.coerceIn(0.0, 1.0)).toInt()]
        val before = current.waypoints.indexOfLast { w -> route.indexOfFirst { it.coord == w.coord } <= route.indexOf(at) }
        val waypoints = current.waypoints.toMutableList()
        waypoints.add(before + 1, SmartDrawingTourWaypoint(identifier, at.coord, null))
        routed(waypoints, current.type)
    }

    override fun setTourSpeedFactor(speedFactor: Double) {
        this.speedFactor = speedFactor
    }

    private fun change(block: (SmartDrawingTour) -> SmartDrawingTour) {
        undoStates.addLast(tour)
        redoStates.clear()
        tour = block(tour)
        report()
    }

    private fun routed(waypoints: List<SmartDrawingTourWaypoint>, type: SmartDrawingTourType): SmartDrawingTour {
        callbackHandler.setLoading(true)
        val route = ArrayList<SmartDrawingRoutingResultPoint>()
        var distance = 0.0
        waypoints.zipWithNext().forEach { (a, b) ->
            val result = routing.routeBetween(a.coord, b.coord, 0.0, 0.0, type)
            route += if (route.isEmpty()) result.points else result.points.drop(1)
            distance += result.distance
        }
        val profile = HashMap<Float, Float>()
        var along = 0.0
        route.forEachIndexed { i, point ->
            if (i > 0) along += hypotOf(route[i - 1].coord, point.coord)
            profile[along.toFloat()] = point.elevation
        }
        callbackHandler.setLoading(false)
        return tour.copy(distance = distance, type = type, elevationProfileValues = profile, waypoints = ArrayList(waypoints), route = route)
    }

    private fun hypotOf(a: Coord, b: Coord): Double = (routing as? StandInRouter)?.distance(a, b) ?: hypot(b.x - a.x, b.y - a.y)

    private fun report() {
        callbackHandler.didUpdate(tour, tour.waypoints.size >= 2)
        callbackHandler.setAllowUndo(undoStates.isNotEmpty())
        callbackHandler.setAllowRedo(redoStates.isNotEmpty())
    }
}
