/*
 * Declares what a map layer holding an editable tour exposes: setting, reading and updating the
 * tour, waypoint edits, undo and redo, reversal, appearance, scrubber position, tour type and
 * routing control. The companion factories build a StandInSmartDrawingLayer from a routing
 * interface and a callback handler. The private CppProxy subclass instead sends each call through
 * JNI to a native object named by a Long handle. That proxy's only state is the handle and a
 * destroyed flag, which every forwarding method checks before it uses the handle. The handle must
 * be nonzero and is registered with NativeObjectManager when the proxy is built.
 */
package io.ralmetra.smartdrawing.smartdrawing

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.map.LayerInterface
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Callers work only against this abstract type, so a factory-built layer and a native-backed proxy
 * can be used in the same way.
 */
abstract class SmartDrawingLayerInterface {
    abstract fun setTour(tour: SmartDrawingTour)

    abstract fun asLayerInterface(): LayerInterface

    abstract fun setInteractive(interactive: Boolean)

    abstract fun setColor(colorHex: String)

    abstract fun setOpacity(startOpacity: Double, endOpacity: Double)

    /**
     * Progress is nullable, so a caller can pass no position at all, and the proxy forwards that
     * null unchanged.
     */
    abstract fun setScrubberPosition(progress: Double?, moveCamera: Boolean)

    abstract fun resetTourToInitialUndoState(tourChanged: Boolean)

    abstract fun getTour(): SmartDrawingTour

    abstract fun updateTour(tour: SmartDrawingTour)

    abstract fun reverse()

    abstract fun undo()

    abstract fun redo()

    abstract fun setTourType(type: SmartDrawingTourType, maxSlope: Double, useTrails: Boolean)

    abstract fun setRoutingInterface(smartDrawingRoutingInterface: SmartDrawingRoutingInterface)

    abstract fun setPauseSmartRouting(smartRoutingPaused: Boolean)

    abstract fun deleteWaypoint(identifier: Long)

    abstract fun appendWaypoint(waypoint: SmartDrawingTourWaypoint)

    abstract fun insertWaypointAtProgress(progress: Double, identifier: Long)

    abstract fun setTourSpeedFactor(speedFactor: Double)

    /**
     * All three factories take the same three arguments and give back a
     * SmartDrawingLayerInterface, so callers pick one by name without changing what they pass.
     */
    companion object {
        // Builds the layer from the routing interface and callback handler only.
        @JvmStatic
        fun create(smartDrawingRoutingInterface: SmartDrawingRoutingInterface, callbackHandler: SmartDrawingLayerCallbackInterface, hasWaypointDeleteButton: Boolean): SmartDrawingLayerInterface =
            StandInSmartDrawingLayer(smartDrawingRoutingInterface, callbackHandler)

        // Performs the same construction as create, with the same two arguments.
        @JvmStatic
        fun createDirectRoutingLayer(smartDrawingRoutingInterface: SmartDrawingRoutingInterface, callbackHandler: SmartDrawingLayerCallbackInterface, hasWaypointDeleteButton: Boolean): SmartDrawingLayerInterface =
            StandInSmartDrawingLayer(smartDrawingRoutingInterface, callbackHandler)

        // Performs the same construction as create and createDirectRoutingLayer.
        @JvmStatic
        fun createDrawOnClickLayer(smartDrawingRoutingInterface: SmartDrawingRoutingInterface, callbackHandler: SmartDrawingLayerCallbackInterface, hasWaypointDeleteButton: Boolean): SmartDrawingLayerInterface =
            StandInSmartDrawingLayer(smartDrawingRoutingInterface, callbackHandler)
    }

    // Forwards every call to the native object behind nativeRef
    private class CppProxy private constructor(private val nativeRef: Long) : SmartDrawingLayerInterface() {
        /**
         * Atomic, so a read from any thread sees the current value. Each forwarding method asserts
         * that it is false before it passes nativeRef on.
         */
        private val destroyed: AtomicBoolean = AtomicBoolean(false)

        init {
            // check throws IllegalStateException with this message when the handle is 0, so a
            // built proxy never carries a zero handle.
            check(nativeRef != 0L) { "nativeRef is zero" }
            // Registers the proxy with its handle so NativeObjectManager can track the native
            // object's lifetime alongside this object.
            NativeObjectManager.register(this, nativeRef)
        }

        companion object {
            /**
             * Static, so it needs only the handle and no live proxy instance.
             */
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }

        override fun setTour(tour: SmartDrawingTour) {
            // Kotlin's assert runs only when JVM assertions are enabled. Otherwise the call goes
            // straight to the native side with no check.
            assert(!destroyed.get())
            native_setTour(nativeRef, tour)
        }

        override fun asLayerInterface(): LayerInterface {
            assert(!destroyed.get())
            // The returned LayerInterface comes wholly from the native side, and this method adds
            // no wrapping of its own.
            return native_asLayerInterface(nativeRef)
        }

        override fun setInteractive(isEditingActive: Boolean) {
            assert(!destroyed.get())
            native_setInteractive(nativeRef, isEditingActive)
        }

        override fun setColor(colorHex: String) {
            assert(!destroyed.get())
            native_setColor(nativeRef, colorHex)
        }

        override fun setOpacity(startOpacity: Double, endOpacity: Double) {
            assert(!destroyed.get())
            native_setOpacity(nativeRef, startOpacity, endOpacity)
        }

        override fun setScrubberPosition(progress: Double?, moveCamera: Boolean) {
            assert(!destroyed.get())
            // A null progress passes through as a boxed Double, so the native side gets no value
            // rather than a number.
            native_setScrubberPosition(nativeRef, progress, moveCamera)
        }

        override fun resetTourToInitialUndoState(notify: Boolean) {
            assert(!destroyed.get())
            native_resetTourToInitialUndoState(nativeRef, notify)
        }

        override fun getTour(): SmartDrawingTour {
            assert(!destroyed.get())
            // The tour object is returned exactly as the native call produces it.
            return native_getTour(nativeRef)
        }

        override fun updateTour(tour: SmartDrawingTour) {
            assert(!destroyed.get())
            native_updateTour(nativeRef, tour)
        }

        override fun reverse() {
            assert(!destroyed.get())
            native_reverse(nativeRef)
        }

        override fun undo() {
            assert(!destroyed.get())
            native_undo(nativeRef)
        }

        override fun redo() {
            assert(!destroyed.get())
            native_redo(nativeRef)
        }

        override fun setTourType(type: SmartDrawingTourType, slope: Double, useTrails: Boolean) {
            assert(!destroyed.get())
            native_setTourType(nativeRef, type, slope, useTrails)
        }

        override fun setRoutingInterface(smartDrawingRoutingInterface: SmartDrawingRoutingInterface) {
            assert(!destroyed.get())
            native_setRoutingInterface(nativeRef, smartDrawingRoutingInterface)
        }

        override fun setPauseSmartRouting(smartRoutingPaused: Boolean) {
            assert(!destroyed.get())
            native_setPauseSmartRouting(nativeRef, smartRoutingPaused)
        }

        override fun deleteWaypoint(identifier: Long) {
            assert(!destroyed.get())
            native_deleteWaypoint(nativeRef, identifier)
        }

        override fun appendWaypoint(waypoint: SmartDrawingTourWaypoint) {
            assert(!destroyed.get())
            native_appendWaypoint(nativeRef, waypoint)
        }

        override fun insertWaypointAtProgress(progress: Double, position: Long) {
            assert(!destroyed.get())
            // The second argument is named position here but identifier in the abstract
            // declaration. It is passed on unchanged either way.
            native_insertWaypointAtProgress(nativeRef, progress, position)
        }

        override fun setTourSpeedFactor(multiplierAdjust: Double) {
            assert(!destroyed.get())
            native_setTourSpeedFactor(nativeRef, multiplierAdjust)
        }

        /**
         * These are bound at runtime to functions in a loaded native library. Calling one before
         * that library is loaded throws UnsatisfiedLinkError. Each takes the handle as its first
         * argument.
         */
        private external fun native_setTour(nativeRef: Long, tour_device: SmartDrawingTour)
        private external fun native_asLayerInterface(nativeRef: Long): LayerInterface
        private external fun native_setInteractive(nativeRef: Long, isEditingActive: Boolean)
        private external fun native_setColor(nativeRef: Long, colorHex: String)
        private external fun native_setOpacity(nativeRef: Long, startOpacity: Double, endOpacity: Double)
        private external fun native_setScrubberPosition(nativeRef: Long, progress: Double?, moveCamera: Boolean)
        private external fun native_resetTourToInitialUndoState(nativeRef: Long, notify: Boolean)
        private external fun native_getTour(nativeRef: Long): SmartDrawingTour
        private external fun native_updateTour(nativeRef: Long, durationUpdate: SmartDrawingTour)
        private external fun native_reverse(nativeRef: Long)
        private external fun native_undo(nativeRef: Long)
        private external fun native_redo(nativeRef: Long)
        private external fun native_setTourType(nativeRef: Long, tourType: SmartDrawingTourType, slope: Double, useTrails: Boolean)
        private external fun native_setRoutingInterface(nativeRef: Long, routingInterface: SmartDrawingRoutingInterface)
        private external fun native_setPauseSmartRouting(nativeRef: Long, smartRoutingPaused: Boolean)
        private external fun native_deleteWaypoint(nativeRef: Long, identifier: Long)
        private external fun native_appendWaypoint(nativeRef: Long, newWaypoint: SmartDrawingTourWaypoint)
        private external fun native_insertWaypointAtProgress(nativeRef: Long, progress: Double, position: Long)
        private external fun native_setTourSpeedFactor(nativeRef: Long, multiplierAdjust: Double)
    }
}
