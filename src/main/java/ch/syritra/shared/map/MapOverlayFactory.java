/*
 * Creates map overlays on a given MapViewRenderer and returns a handler object for each one. Every
 * public static method passes its arguments unchanged to the matching static native method of the
 * nested CppProxy class, so no factory instance is ever needed. The renderer argument tells the
 * native side which map gets the overlay, and removeAllOverlays clears that same renderer. Some
 * overlays also take a callbacks object, a MetadataDatabase or a UserDatabase. The tracker and
 * myTour overlays take a MobilityMapOverlayHandler, and in this factory only addMobilityMapOverlay
 * returns one, so that overlay has to be added first.
 */
package ch.syritra.shared.map;

import ch.syritra.shared.tracker.TrackerOverlayHandler;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Factory for creating overlays. Each factory method returns a so called handler
 * which is used to invoke calls on the created overlay.
 */
public abstract class MapOverlayFactory {

    /**
     * Adds an bergsport overlay.
     */
    public static BergsportOverlayHandler addBergsportOverlay(
            MapViewRenderer renderer,
            MetadataDatabase database,
            BergsportOverlayCallbacks callbacks) {
        // Argument order here, database before callbacks, matches the native declaration in
        // CppProxy. addWildschutzOverlay puts these two the other way round, so check each pair
        // separately when editing.
        return CppProxy.addBergsportOverlay(renderer, database, callbacks);
    }

    /**
     * Adds an GPS overlay.
     */
    public static GpsOverlayHandler addGpsOverlay(
            MapViewRenderer renderer,
            GpsOverlayCallbacks callbacks) {
        return CppProxy.addGpsOverlay(renderer, callbacks);
    }

    /**
     * Adds an hangneigung overlay.
     */
    public static HangneigungMapOverlayHandler addHangneigungOverlay(
            MapViewRenderer renderer) {
        // Takes only the renderer, like addSwisstopoMapOverlay, so no callbacks object is handed
        // over for this overlay to call back into.
        return CppProxy.addHangneigungOverlay(renderer);
    }

    /**
     * Adds an herdenschutz overlay.
     */
    public static HerdenschutzOverlayHandler addHerdenschutzOverlay(
            MapViewRenderer renderer,
            HerdenschutzOverlayCallbacks callbacks) {
        return CppProxy.addHerdenschutzOverlay(renderer, callbacks);
    }

    /**
     * Adds an mobilityMap overlay.
     */
    public static MobilityMapOverlayHandler addMobilityMapOverlay(
            MapViewRenderer renderer,
            MetadataDatabase database,
            MobilityOverlayCallbacks callbacks) {
        // The handler returned here is the one addMyTourOverlay and addTrackerOverlay expect as
        // their last argument.
        return CppProxy.addMobilityMapOverlay(renderer, database, callbacks);
    }

    /**
     * Adds an myTour overlay.
     */
    public static MyTourOverlayHandler addMyTourOverlay(
            MapViewRenderer renderer,
            MyTourOverlayCallbacks callbacks,
            UserDatabase database,
            MobilityMapOverlayHandler handler) {
        // Needs both a UserDatabase and the handler from addMobilityMapOverlay. Java does no null
        // check on either; they go straight to native code.
        return CppProxy.addMyTourOverlay(renderer, callbacks, database, handler);
    }

    /**
     * Adds an offline map selection overlay.
     */
    public static OfflineMapSelectionHandler addOfflineSelectionOverlay(
            MapViewRenderer renderer,
            OfflineMapSelectionCallbacks callbacks) {
        return CppProxy.addOfflineSelectionOverlay(renderer, callbacks);
    }

    /**
     * Adds an plusMapPreview overlay.
     */
    public static PlusPreviewMapOverlayHandler addPlusPreviewMapOverlay(
            MapViewRenderer renderer,
            PlusPreviewMapOverlayCallbacks callbacks) {
        return CppProxy.addPlusPreviewMapOverlay(renderer, callbacks);
    }

    /**
     * Adds an poi overlay.
     */
    public static PoiOverlayHandler addPoiOverlay(
            MapViewRenderer renderer,
            MetadataDatabase database,
            PoiCallbacks callbacks) {
        return CppProxy.addPoiOverlay(renderer, database, callbacks);
    }

    /**
     * Adds an lormeto overlay.
     */
    public static LormetoOverlayHandler addLormetoOverlay(
            MapViewRenderer renderer,
            LormetoOverlayCallbacks callbacks) {
        return CppProxy.addLormetoOverlay(renderer, callbacks);
    }

    /**
     * Adds an swisstopoMap overlay.
     */
    public static SwisstopoMapOverlayHandler addSwisstopoMapOverlay(
            MapViewRenderer renderer) {
        return CppProxy.addSwisstopoMapOverlay(renderer);
    }

    /**
     * Adds an tracker overlay.
     */
    public static TrackerOverlayHandler addTrackerOverlay(
            MapViewRenderer renderer,
            TrackerOverlayCallbacks callbacks,
            MobilityMapOverlayHandler handler) {
        // TrackerOverlayHandler is the only return type here that lives outside this package,
        // which is why it is imported.
        return CppProxy.addTrackerOverlay(renderer, callbacks, handler);
    }

    /**
     * Adds an umleitungen overlay.
     */
    public static UmleitungenOverlayHandler addUmleitungenOverlay(
            MapViewRenderer renderer,
            UmleitungenOverlayCallbacks callbacks) {
        return CppProxy.addUmleitungenOverlay(renderer, callbacks);
    }

    /**
     * Adds an wildschutz overlay.
     */
    public static WildschutzOverlayHandler addWildschutzOverlay(
            MapViewRenderer renderer,
            WildschutzOverlayCallbacks callbacks,
            MetadataDatabase database) {
        // Callbacks come before the database here, the reverse of the Bergsport, MobilityMap and
        // Poi methods. The native declaration uses the same order, so the two must change
        // together.
        return CppProxy.addWildschutzOverlay(renderer, callbacks, database);
    }

    /**
     * Keeps no record in Java of the handlers handed out earlier; the factory has no fields, so
     * removal rests entirely on the native call for this renderer.
     */
    public static void removeAllOverlays(MapViewRenderer renderer) {
        CppProxy.removeAllOverlays(renderer);
    }
    
    
    /**
     * Extends the factory only to hold the native methods. Its constructor is private, and nothing
     * in this file creates an instance, so the public methods reach only the static natives below.
     */
    private static final class CppProxy extends MapOverlayFactory
    {
        /**
         * Opaque handle to the native object this proxy stands for; Java only checks it against
         * zero and passes it back to nativeDestroy.
         */
        private final long nativeRef;
        /**
         * Becomes true once the native object has been released, so that the release runs at most
         * once per proxy.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is refused with a RuntimeException, so every constructed proxy holds a
            // non-zero nativeRef.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet reads the old flag and sets it in one atomic step. If an explicit call and
            // finalize race, only the first one sees false and calls nativeDestroy; any later call
            // does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws java.lang.Throwable
        {
            // Releases the native object when the garbage collector finalizes the proxy, in case
            // nobody called _djinni_private_destroy first. The flag turns a second release into a
            // no-op.
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Each native method below has the same name, parameter types and order as the public
         * wrapper that calls it. Renaming or reordering one side without the other breaks the link
         * to the native implementation.
         */
        public static native BergsportOverlayHandler addBergsportOverlay(MapViewRenderer renderer, MetadataDatabase database, BergsportOverlayCallbacks callbacks);

        public static native GpsOverlayHandler addGpsOverlay(MapViewRenderer renderer, GpsOverlayCallbacks callbacks);

        public static native HangneigungMapOverlayHandler addHangneigungOverlay(MapViewRenderer renderer);

        public static native HerdenschutzOverlayHandler addHerdenschutzOverlay(MapViewRenderer renderer, HerdenschutzOverlayCallbacks callbacks);

        public static native MobilityMapOverlayHandler addMobilityMapOverlay(MapViewRenderer renderer, MetadataDatabase database, MobilityOverlayCallbacks callbacks);

        public static native MyTourOverlayHandler addMyTourOverlay(MapViewRenderer renderer, MyTourOverlayCallbacks callbacks, UserDatabase database, MobilityMapOverlayHandler handler);

        public static native OfflineMapSelectionHandler addOfflineSelectionOverlay(MapViewRenderer renderer, OfflineMapSelectionCallbacks callbacks);

        public static native PlusPreviewMapOverlayHandler addPlusPreviewMapOverlay(MapViewRenderer renderer, PlusPreviewMapOverlayCallbacks callbacks);

        public static native PoiOverlayHandler addPoiOverlay(MapViewRenderer renderer, MetadataDatabase database, PoiCallbacks callbacks);

        public static native LormetoOverlayHandler addLormetoOverlay(MapViewRenderer renderer, LormetoOverlayCallbacks callbacks);

        public static native SwisstopoMapOverlayHandler addSwisstopoMapOverlay(MapViewRenderer renderer);

        public static native TrackerOverlayHandler addTrackerOverlay(MapViewRenderer renderer, TrackerOverlayCallbacks callbacks, MobilityMapOverlayHandler handler);

        public static native UmleitungenOverlayHandler addUmleitungenOverlay(MapViewRenderer renderer, UmleitungenOverlayCallbacks callbacks);

        public static native WildschutzOverlayHandler addWildschutzOverlay(MapViewRenderer renderer, WildschutzOverlayCallbacks callbacks, MetadataDatabase database);

        /**
         * Static like the rest, so it receives no nativeRef; the renderer argument alone
         * identifies which map to clear.
         */
        public static native void removeAllOverlays(MapViewRenderer renderer);
    }
}
