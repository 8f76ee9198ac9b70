// Stand-in for the map SDK (mapscore): the camera of a map. It keeps its centre (in the map's
// coordinate system), zoom (the scale denominator: a larger value shows more area), rotation,
// limits and paddings, and works out the rectangle it shows from the view's size; its listeners hear
// of each change of the area it shows.
package io.ralmetra.mapscore.shared.map

import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateConversionHelperInterface
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.max

class MapCamera2dInterface(
    private val systemIdentifier: Int,
    private val converter: CoordinateConversionHelperInterface,
    private val viewSize: () -> Pair<Int, Int>,
) {
    private var center = Coord(systemIdentifier, 0.0, 0.0, 0.0)
    private var zoom = 0.0
    private var rotation = 0f
    private var maxZoom = 0.0
    private var minZoom = Double.MAX_VALUE
    private var rotationEnabled = true
    private var paddingTop = 0
    private var paddingBottom = 0
    private val listeners = CopyOnWriteArrayList<() -> Unit>()

    /** The listener is called after each change of the centre, the zoom or the view's size (the visible area). */
    fun addListener(listener: () -> Unit) {
        listeners += listener
    }

    internal fun changed() = listeners.forEach { it() }

    @Synchronized
    fun moveToCenterPositionZoom(centerPosition: Coord, zoom: Double, animated: Boolean) {
        center = converter.convert(systemIdentifier, centerPosition)
        this.zoom = clampZoom(zoom)
        changed()
    }

    @Synchronized
    fun moveToCenterPosition(centerPosition: Coord, animated: Boolean) {
        center = converter.convert(systemIdentifier, centerPosition)
        changed()
    }

    /** Centres the camera on the box and zooms so that it fits into the view less paddingPc on each side. */
    @Synchronized
    fun moveToBoundingBox(boundingBox: RectCoord, paddingPc: Float, animated: Boolean, maxZoom: Double?) {
        val topLeft = converter.convert(systemIdentifier, boundingBox.topLeft)
        val bottomRight = converter.convert(systemIdentifier, boundingBox.bottomRight)
        center = Coord(systemIdentifier, (topLeft.x + bottomRight.x) / 2, (topLeft.y + bottomRight.y) / 2, 0.0)
        val (width, height) = viewSize()
        val usable = 1.0 - 2 * paddingPc
        val fit = max(
            abs(bottomRight.x - topLeft.x) / (width * usable),
            abs(topLeft.y - bottomRight.y) / (max(height - paddingTop - paddingBottom, 1) * usable)
        ) / METERS_PER_PIXEL_AT_ZOOM_1
        zoom = clampZoom(if (maxZoom != null) max(fit, maxZoom) else fit)
        changed()
    }

    @Synchronized
    fun getCenterPosition(): Coord = center

    @Synchronized
    fun getZoom(): Double = zoom

    @Synchronized
    fun getRotation(): Float = rotation

    /** The rectangle the camera shows, in the map's coordinate system. */
    @Synchronized
    fun getVisibleRect(): RectCoord {
        val (width, height) = viewSize()
        val halfWidth = width / 2.0 * zoom * METERS_PER_PIXEL_AT_ZOOM_1
        val halfHeight = height / 2.0 * zoom * METERS_PER_PIXEL_AT_ZOOM_1
        return RectCoord(
            Coord(systemIdentifier, center.x - halfWidth, center.y + halfHeight, 0.0),
            Coord(systemIdentifier, center.x + halfWidth, center.y - halfHeight, 0.0)
        )
    }

    @Synchronized
    fun setRotation(angle: Float, animated: Boolean) {
        if (rotationEnabled) rotation = ((angle % 360f) + 360f) % 360f
    }

    fun setRotationEnabled(enabled: Boolean) {
        rotationEnabled = enabled
    }

    @Synchronized
    fun setMaxZoom(zoom: Double) {
        maxZoom = zoom
    }

    @Synchronized
    fun setMinZoom(zoom: Double) {
        minZoom = zoom
    }

    fun setPaddingTop(padding: Int) {
        paddingTop = padding
    }

    fun setPaddingBottom(padding: Int) {
        paddingBottom = padding
    }

    // maxZoom is the closest view (the smallest value), minZoom the widest.
    private fun clampZoom(value: Double) = value.coerceIn(maxZoom, max(maxZoom, minZoom))

    private companion object {
        /** Metres per screen pixel at scale 1:1 (the OGC pixel of 0.28 mm). */
        const val METERS_PER_PIXEL_AT_ZOOM_1 = 0.00028
    }
}
