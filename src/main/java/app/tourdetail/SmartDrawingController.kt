package app.tourdetail

import app.util.SmartDrawingLayerInteraction
import ch.syritra.shared.database.MobilityType
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTourType
import tour.TourColor

/**
 * What the tour sheets do with the map's smart-drawing layer (the map activity holds the layer):
 * the tour shown, its look and type, edit mode and the drawing commands.
 */
class SmartDrawingController(private val layer: SmartDrawingLayerInteraction) {
    /**
     * These defaults are what activate uses until setTourType, setTourOpacity or setEditMode
     * change them.
     */
    private var tourType = SmartDrawingTourType.HIKE
    private var mobilityType = MobilityType.WANDERLAND
    private var speed: Number = 1.0
    private var opacity = 1.0
    private var isEditMode = false

    /** The tour as it was loaded; discardChanges goes back to it. */
    private var loadedTour: SmartDrawingTour? = null

    /** The tour as the layer last reported it. */
    var currentTour: SmartDrawingTour? = null

    /**
     * Starts the drawing with the stored type, mobility, opacity and edit mode. Changes to these
     * reach the layer only on the next call.
     */
    fun activate() = layer.startSmartDrawing(tourType, mobilityType, opacity, isEditMode)

    fun setEditMode(isEnabled: Boolean) {
        // Also kept so that the next activate starts in the same mode.
        isEditMode = isEnabled
        layer.setSmartDrawingLayerInteractive(isEnabled)
    }

    fun loadTour(tour: SmartDrawingTour) {
        // Both start as the same tour. Later layer reports replace only currentTour.
        loadedTour = tour
        currentTour = tour
        layer.setSmartDrawingTour(tour)
    }

    fun discardChanges() {
        // Does nothing when no tour was loaded or after clear.
        loadedTour?.let { loadTour(it) }
    }

    fun finishEditing() = layer.finishSmartDrawing()

    fun clear() {
        // Dropping the loaded tour means a later discardChanges restores nothing.
        loadedTour = null
        currentTour = null
        layer.clearSmartDrawing()
    }

    fun setProgress(progress: Double?) = layer.setSmartDrawingScrubberPosition(progress)

    /** The drawing's category is the tour's colour, given by its hex. */
    fun setCategory(colorHex: String) = setTourColor(colorHex)

    fun setColor(color: TourColor) = setTourColor(color.colorHex)

    fun setTourColor(colorHex: String) = layer.setSmartDrawingTourColor(colorHex)

    fun setTourOpacity(opacity: Float) {
        // Widened to double and kept for the next activate.
        this.opacity = opacity.toDouble()
        layer.setSmartDrawingTourOpacity(this.opacity)
    }

    /** Kept for the next start of the drawing; shouldUpdateTourType starts it again at once. */
    fun setTourType(tourType: SmartDrawingTourType, mobilityType: MobilityType, speed: Number, shouldUpdateTourType: Boolean) {
        this.tourType = tourType
        this.mobilityType = mobilityType
        this.speed = speed
        if (shouldUpdateTourType) activate()
    }

    fun setSnapPaused(isPaused: Boolean) = layer.setSmartDrawingPaused(isPaused)

    /**
     * Same as setSnapPaused.
     */
    fun setPaused(isPaused: Boolean) = setSnapPaused(isPaused)

    /** The same tour, drawn from its end to its start. */
    fun invertTour() {
        // Does nothing without a current tour.
        val tour = currentTour ?: return
        // Reverses the waypoints and the route together into new lists, so [A, B, C] becomes [C,
        // B, A]. currentTour changes only when the layer reports the new tour.
        layer.setSmartDrawingTour(tour.copy(waypoints = ArrayList(tour.waypoints.reversed()), route = ArrayList(tour.route.reversed())))
    }

    fun undo() = layer.undoSmartDrawing()

    fun redo() = layer.redoSmartDrawing()
}
