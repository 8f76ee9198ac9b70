// Stand-ins for the map renderer's layers (made by the native core, which can't be had): each keeps
// what the app hands it, so that it can be read back, and draws nothing. A layer learns the map it
// is put on, so that the layers that move the camera in the renderer (route highlight, offline
// areas) do so here too, and the additional-controls layer reports the scale's ruler for the camera.
package ch.syritra.shared.map

import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.PhotoPoi
import ch.syritra.shared.database.Poi
import ch.syritra.shared.database.RouteStageInfo
import io.ralmetra.mapscore.shared.graphics.common.Vec2F
import io.ralmetra.mapscore.shared.graphics.objects.GraphicsObjectInterface
import io.ralmetra.mapscore.shared.graphics.shader.ShaderProgramInterface
import io.ralmetra.mapscore.shared.map.LayerInterface
import io.ralmetra.mapscore.shared.map.MapInterface
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import io.ralmetra.offlinemap.offline.DownloadInfo
import io.ralmetra.offlinemap.offline.OfflineData
import io.ralmetra.offlinemap.offline.OfflineMapsLayerCallbacks
import io.ralmetra.offlinemap.offline.OfflineMapsLayerInterface
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.pow

/** A layer of the renderer: it knows whether it is hidden and which map it is on. */
open class StandInLayer(val name: String) : LayerInterface() {
    @Volatile
    var isHidden = false
        private set
    @Volatile
    var map: MapInterface? = null
        private set

    override fun show() {
        isHidden = false
    }

    override fun hide() {
        isHidden = true
    }

    override fun onAdded(mapInterface: MapInterface, layerIndex: Int) {
        map = mapInterface
    }

    override fun onRemoved() {
        map = null
    }
}

/** Padding around a box the camera is moved to, as a share of the view on each side. */
internal const val BOUNDING_BOX_PADDING = 0.1f

internal fun StandInLayer.moveCameraTo(box: RectCoord?) {
    box ?: return
    map?.getCamera()?.moveToBoundingBox(box, BOUNDING_BOX_PADDING, true, null)
}

class StandInPoiLayer(val callbacks: PoiLayerCallbacks) : PoiLayerInterface() {
    val layer = StandInLayer("Poi")
    var interactiveState = true
        private set
    /** Which of the three POI groups are shown. */
    var enabledTypes = Triple(false, false, false)
        private set
    var selectedPoi: Poi? = null
        private set

    override fun setInteractive(interactive: Boolean) {
        interactiveState = interactive
    }

    override fun enableTypes(pois: Boolean, tours: Boolean, photos: Boolean) {
        enabledTypes = Triple(pois, tours, photos)
    }

    override fun selectPoi(poi: Poi, overriddenZoom: Double?) {
        selectedPoi = poi
    }

    override fun resetSelection() {
        selectedPoi = null
    }

    override fun asLayerInterface(): LayerInterface = layer
}

class StandInRegionLayer(val type: RegionLayerType, val callbacks: RegionLayerCallbacks) : RegionLayerInterface() {
    val layer = StandInLayer(type.name)
    var interactiveState = true
        private set
    var selectionResets = 0
        private set

    override fun asLayerInterface(): LayerInterface = layer

    override fun resetSelection() {
        selectionResets++
    }

    override fun setInteractive(isInteractive: Boolean) {
        interactiveState = isInteractive
    }
}

class StandInPhotoPoiLayer(val callback: PhotoPoiLayerCallbackInterface, val mobilityType: MobilityType) : PhotoPoiLayerInterface() {
    val layer = StandInLayer("PhotoPoi")
    var interactiveState = true
        private set
    var selectedPhotoPoi: PhotoPoi? = null
        private set

    override fun setInteractive(interactive: Boolean) {
        interactiveState = interactive
    }

    override fun resetPhotoPoiSelection() {
        selectedPhotoPoi = null
    }

    override fun selectPhotoPoi(poi: PhotoPoi) {
        selectedPhotoPoi = poi
    }

    override fun asLayerInterface(): LayerInterface = layer
}

class StandInAdditionalControlsAdjustmentLayer(val callbacks: AdditionalControlsAdjustmentLayerCallbacks) : AdditionalControlsAdjustmentLayerInterface() {
    /** On a map, it reports the ruler now and after each move of the camera, as the engine does. */
    val layer = object : StandInLayer("AdditionalControlsAdjustment") {
        override fun onAdded(mapInterface: MapInterface, layerIndex: Int) {
            super.onAdded(mapInterface, layerIndex)
            mapInterface.getCamera().addListener { if (map === mapInterface) reportRuler(mapInterface) }
            reportRuler(mapInterface)
        }
    }
    var interactiveState = true
        private set
    var areControlsOut = false
        private set

    override fun asLayerInterface(): LayerInterface = layer

    override fun setInteractive(isInteractive: Boolean) {
        interactiveState = isInteractive
    }

    override fun setMoveAllControlsOutState(isOut: Boolean, isAnimated: Boolean) {
        areControlsOut = isOut
    }

    /** The ruler: the longest round distance (1, 2 or 5 times a power of ten, in metres) within rulerWidthRatio() of the view's width, and its width in pixels. */
    private fun reportRuler(map: MapInterface) {
        val width = map.viewSize().first
        val visible = map.getCamera().getVisibleRect()
        val metersPerPixel = abs(visible.bottomRight.x - visible.topLeft.x) / width
        val longest = width * callbacks.rulerWidthRatio() * metersPerPixel
        val power = 10.0.pow(floor(log10(longest)))
        val distance = listOf(5.0, 2.0, 1.0).map { it * power }.first { it <= longest }
        callbacks.setRulerWidth((distance / metersPerPixel).toFloat(), distance.toFloat())
    }
}

class StandInMyTourLayer(val callbacks: MyTourLayerCallbacks) : MyTourLayerInterface() {
    val layer = StandInLayer("MyTour")
    var tourId: Long? = null
        private set
    var interactiveState = true
        private set
    var scrubber: Double? = null
        private set

    override fun setTour(identifier: Long, animate: Boolean) {
        tourId = identifier
    }

    override fun setTourWithClick(identifier: Long, clickCoordinate: Coord?, zoom: Float?) {
        tourId = identifier
    }

    override fun setInteractive(interactive: Boolean) {
        interactiveState = interactive
    }

    override fun resetSelection() {
        tourId = null
        scrubber = null
    }

    /** No tour is drawn, so no click hits one. */
    override fun onClick(posScreen: Vec2F): Long? = null

    override fun setScrubberProgress(progress: Double?) {
        scrubber = progress
    }

    override fun asLayerInterface(): LayerInterface = layer
}

class StandInMyTourPhotoLayer(val callbacks: MyTourLayerCallbacks) : MyTourPhotoLayerInterface() {
    val layer = StandInLayer("MyTourPhoto")
    var tourId: Long? = null
        private set
    var interactiveState = true
        private set
    /** The photo being placed: its index and where. */
    var newPhotoPoi: Pair<Int, Coord>? = null
        private set

    override fun setTour(identifier: Long) {
        tourId = identifier
    }

    override fun setInteractive(interactive: Boolean) {
        interactiveState = interactive
    }

    override fun resetSelection() {
        tourId = null
    }

    override fun setNewPhotoPoi(index: Int, coord: Coord) {
        newPhotoPoi = index to coord
    }

    override fun clearNewPhotoPoi() {
        newPhotoPoi = null
    }

    override fun asLayerInterface(): LayerInterface = layer
}

class StandInRouteIconLayer(val callbacks: RouteIconLayerCallbacks, val mobilityType: MobilityType) : RouteIconLayerInterface() {
    val layer = StandInLayer("RouteNumbers")

    override fun asLayerInterface(): LayerInterface = layer
}

/** Moves the camera to the route that is highlighted, through the box the app gives for it. */
class StandInRouteHighlightLayer(val callbacks: RouteHighlightLayerCallbacks) : RouteHighlightLayerInterface() {
    val layer = StandInLayer("RouteHighlight")
    var shownMobilityType: MobilityType? = null
        private set
    var mobilityRouteLayer: LayerInterface? = null
        private set
    /** The routes or stages highlighted, none when reset. */
    var highlighted: List<RouteStageInfo> = emptyList()
        private set

    override fun setMobilityType(type: MobilityType) {
        shownMobilityType = type
    }

    override fun asLayerInterface(): LayerInterface = layer

    override fun setRouteLayer(li: LayerInterface?) {
        mobilityRouteLayer = li
    }

    /** No route is drawn, so no click hits one. */
    override fun onClick(posScreen: Vec2F): ArrayList<RouteStageInfo> = ArrayList()

    override fun highlightRoute(mobilityType: MobilityType, routeId: Int, clickCoordinate: Coord?, zoom: Float?) {
        highlightRouteStage(mobilityType, routeId, null, clickCoordinate, zoom)
    }

    override fun highlightRouteStage(mobilityType: MobilityType, routeId: Int, stageId: Int?, clickCoordinate: Coord?, zoom: Float?) {
        val info = RouteStageInfo(mobilityType, routeId, stageId, 0f)
        highlighted = listOf(info)
        layer.moveCameraTo(callbacks.getBoundingBox(info))
    }

    override fun currentZoom(): Float = layer.map?.getCamera()?.getZoom()?.toFloat() ?: 0f

    /** The map position under a screen position. */
    override fun clickCoordinate(posScreen: Vec2F): Coord {
        val rect = layer.map?.getCamera()?.getVisibleRect() ?: return Coord(0, 0.0, 0.0, 0.0)
        val (width, height) = layer.map?.viewSize?.invoke() ?: return rect.topLeft
        return Coord(
            rect.topLeft.systemIdentifier,
            rect.topLeft.x + (rect.bottomRight.x - rect.topLeft.x) * posScreen.x / width,
            rect.topLeft.y + (rect.bottomRight.y - rect.topLeft.y) * posScreen.y / height,
            0.0
        )
    }

    override fun highlightMultiRoute(infos: ArrayList<RouteStageInfo>, coord: Coord, zoom: Float) {
        highlighted = ArrayList(infos)
    }

    override fun rehighlightMultiRoute() {
        highlighted = ArrayList(highlighted)
    }

    override fun resetRoute() {
        highlighted = emptyList()
    }
}

/** Shows the offline areas; in selection mode it reports the area the camera shows as the selection. */
class StandInOfflineMapsLayer(val callbacks: OfflineMapsLayerCallbacks) : OfflineMapsLayerInterface() {
    val layer = StandInLayer("OfflineMaps")
    var offlineData: List<OfflineData> = emptyList()
        private set
    var downloadInfos: List<DownloadInfo> = emptyList()
        private set
    var selection: Set<String> = emptySet()
        private set
    var isSelectionMode = false
        private set

    override fun enableSelectionMode(enableMode: Boolean) {
        isSelectionMode = enableMode
        if (enableMode) layer.map?.getCamera()?.getVisibleRect()?.let { callbacks.onSelectionChanged(it) }
    }

    override fun setOfflineRegions(data: ArrayList<OfflineData>, downloadInfos: ArrayList<DownloadInfo>?) {
        offlineData = ArrayList(data)
        this.downloadInfos = ArrayList(downloadInfos ?: emptyList())
    }

    override fun resetSelection() {
        selection = emptySet()
    }

    override fun select(identifiers: HashSet<String>, replaceSelection: Boolean) {
        selection = if (replaceSelection) HashSet(identifiers) else selection + identifiers
    }

    /** Moves the camera to the box around every area shown. */
    override fun zoomToDownloadInfos() {
        val points = (offlineData.flatMap { it.offlineRegions } + downloadInfos.flatMap { it.offlineRegions ?: emptyList() })
            .flatMap { it.positions }
        if (points.isEmpty()) return
        val system = points.first().systemIdentifier
        val converter = layer.map?.getCoordinateConverterHelper() ?: return
        val inSystem = points.map { converter.convert(system, it) }
        layer.moveCameraTo(
            RectCoord(
                Coord(system, inSystem.minOf { it.x }, inSystem.maxOf { it.y }, 0.0),
                Coord(system, inSystem.maxOf { it.x }, inSystem.minOf { it.y }, 0.0)
            )
        )
    }

    override fun asLayerInterface(): LayerInterface = layer
}

/** The route graphics of the renderer: they keep their lines and styles; nothing is drawn. */
class StandInMobilityGraphicsFactory : MobilityGraphicsFactory() {
    override fun createRouteGroup(shader: ShaderProgramInterface): RouteGroupInterface = StandInRouteGroup()

    override fun createRouteShader(): RouteGroupShaderInterface = StandInRouteGroupShader()
}

class StandInRouteGroup : RouteGroupInterface() {
    private val graphicsObject = object : GraphicsObjectInterface() {}
    var lines: List<RouteDescription> = emptyList()
        private set

    override fun asGraphicsObject(): GraphicsObjectInterface = graphicsObject

    override fun setLines(lines: ArrayList<RouteDescription>) {
        this.lines = ArrayList(lines)
    }
}

class StandInRouteGroupShader : RouteGroupShaderInterface() {
    private val shader = object : ShaderProgramInterface() {}
    var styles: List<RouteStyle> = emptyList()
        private set

    override fun asShaderProgramInterface(): ShaderProgramInterface = shader

    override fun setStyles(routeStylesStyles: ArrayList<RouteStyle>) {
        styles = ArrayList(routeStylesStyles)
    }
}
