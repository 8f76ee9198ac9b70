/*
 * Callback contract for the host side of smart drawing. It receives tour updates with a validity
 * flag, supplies default titles for start, end and waypoints, and builds textures for markers,
 * tooltips, buttons and touch highlights, most of them keyed by a color hex string. The remaining
 * methods push UI state back: haptic feedback, undo and redo availability, loading, the selected
 * waypoint and the scrubber position.
 */
package io.ralmetra.smartdrawing.smartdrawing

import io.ralmetra.mapscore.shared.graphics.objects.TextureHolderInterface

abstract class SmartDrawingLayerCallbackInterface {
    abstract fun didUpdate(smartDrawingTour: SmartDrawingTour, valid: Boolean)
    abstract fun startpointDefaultTitle(): String
    abstract fun endpointDefaultTitle(): String
    abstract fun waypointDefaultTitle(): String
    abstract fun tooltipImage(colorHex: String): TextureHolderInterface
    abstract fun waypointTexture(text: String, colorHex: String): TextureHolderInterface
    abstract fun waypointTextureStart(colorHex: String): TextureHolderInterface
    abstract fun waypointTextureEnd(colorHex: String): TextureHolderInterface
    abstract fun waypointDeleteButtonTexture(highlighted: Boolean): TextureHolderInterface
    abstract fun waypointLoadingImage(colorHex: String): TextureHolderInterface
    abstract fun generatedControlPointImage(colorHex: String): TextureHolderInterface
    abstract fun controlPointImage(colorHex: String): TextureHolderInterface
    abstract fun touchHighlightCircle(colorHex: String): TextureHolderInterface
    abstract fun touchHighlightImage(colorHex: String): TextureHolderInterface
    abstract fun hapticFeedback(type: Int)
    abstract fun setAllowUndo(allowUndo: Boolean)
    abstract fun setAllowRedo(allowRedo: Boolean)
    abstract fun setLoading(isLoading: Boolean)
    /**
     * Both this and setScrubber take nullable values, so null must be accepted as an input.
     */
    abstract fun setSelectedWaypoint(identifier: Long?)
    abstract fun setScrubber(progress: Double?)
}
