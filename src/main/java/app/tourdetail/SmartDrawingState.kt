package app.tourdetail

/**
 * Keep track of drawing state including paused drawing.
 */
data class SmartDrawingState(
    val isPaused: Boolean = false,
    val isUndoAllowed: Boolean = false,
    val isRedoAllowed: Boolean = false
)
