/*
 * Callbacks for moving all controls out and for reading or setting the ruler width.
 */
package ch.syritra.shared.map

abstract class AdditionalControlsAdjustmentLayerCallbacks {
    abstract fun moveAllControlsOut(isOut: Boolean)

    abstract fun rulerWidthRatio(): Float

    abstract fun setRulerWidth(width: Float, widthRatio: Float)
}
