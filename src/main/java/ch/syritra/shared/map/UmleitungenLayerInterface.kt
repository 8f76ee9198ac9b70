/*
 * Declares the contract for a map layer of detours given as a Taldaren list, with single
 * selection, a mobility-type filter and an interaction switch. CppProxy implements it by checking
 * the destroyed flag and then passing nativeRef with each argument to a private external function,
 * so the detour list and selection are held natively. Unlike the tracker layer, asLayerInterface
 * may return null here.
 */
package ch.syritra.shared.map

import ch.syritra.shared.database.MobilityType
import ch.syritra.shared.database.Taldaren
import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.map.LayerInterface
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Map layer that shows detours (Umleitungen).
 */
abstract class UmleitungenLayerInterface {

    /** Replace the full detour list. */
    abstract fun setUmleitungen(umleitungen: ArrayList<Taldaren>)

    /** Select one detour. */
    abstract fun setSelectedTaldaren(taldaren: Taldaren)

    /** Clear the current selection. */
    abstract fun resetSelection()

    /** Filter the displayed detours by mobility type. */
    abstract fun setMobilityType(type: MobilityType)

    /** Enable/disable interaction with the layer. */
    abstract fun setInteractive(interactive: Boolean)

    /** This layer as a `LayerInterface`. */
    abstract fun asLayerInterface(): LayerInterface?

    private class CppProxy private constructor(private val nativeRef: Long) : UmleitungenLayerInterface() {

        companion object {
            /**
             * Static, so the native object can be released given only its handle.
             */
            @JvmStatic external fun nativeDestroy(nativeRef: Long)
        }

        // Starts false; each override reads it before forwarding.
        private val destroyed = AtomicBoolean(false)
        init {
            // A zero handle names no native object, so the constructor throws before registration.
            if (nativeRef == 0L) {
                throw kotlin.IllegalStateException("nativeRef is zero")
            }
            // Registers the proxy and its handle with NativeObjectManager so that the native
            // object's lifetime follows this proxy.
            NativeObjectManager.register(this, nativeRef)
        }

        override fun setUmleitungen(umleitungen: ArrayList<Taldaren>) {
            this.destroyed.get()

            // The whole list is handed over in one call, matching the contract that it replaces
            // any earlier detours.
            this.native_setUmleitungen(this.nativeRef, umleitungen)
        }

        private external fun native_setUmleitungen(
            nativeRef: Long,
            umleitungen: ArrayList<Taldaren>,
        ): Unit


        override fun setSelectedTaldaren(taldaren: Taldaren) {
            this.destroyed.get()

            // Only the Taldaren value crosses to native code, so native code decides how it
            // matches a detour from the list.
            this.native_setSelectedTaldaren(this.nativeRef, taldaren)
        }

        private external fun native_setSelectedTaldaren(
            nativeRef: Long,
            taldaren: Taldaren,
        ): Unit


        override fun resetSelection() {
            this.destroyed.get()

            this.native_resetSelection(this.nativeRef)
        }

        private external fun native_resetSelection(
            nativeRef: Long,
        ): Unit


        override fun setMobilityType(type: MobilityType) {
            this.destroyed.get()

            this.native_setMobilityType(this.nativeRef, type)
        }

        private external fun native_setMobilityType(
            nativeRef: Long,
            type: MobilityType,
        ): Unit


        override fun setInteractive(interactive: Boolean) {
            this.destroyed.get()

            this.native_setInteractive(this.nativeRef, interactive)
        }

        private external fun native_setInteractive(
            nativeRef: Long,
            interactive: Boolean,
        ): Unit


        override fun asLayerInterface(): LayerInterface? {
            this.destroyed.get()

            // The native side may return null, and callers must check for it before adding the
            // layer anywhere.
            return this.native_asLayerInterface(this.nativeRef)
        }

        private external fun native_asLayerInterface(
            nativeRef: Long,
        ): LayerInterface?
    }
}
