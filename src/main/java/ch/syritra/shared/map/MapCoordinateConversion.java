/*
 * Static conversions from WGS84 to Swiss coordinates and back, from tracker WGS84 coordinates to
 * Swiss ones, and from a WGS84 position plus elevation to a Swiss altitude. Each public method
 * hands its arguments straight to a static native method on CppProxy. No instance or native handle
 * is involved, so none of the proxy's destroy logic runs for these calls.
 */
package ch.syritra.shared.map;

import ch.syritra.shared.tracker.TrackerWgs84Coordinate;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MapCoordinateConversion {
    public static SwissCoordinate wgs84ToSwissCoordinates(Wgs84Coordinate coord)
    {
        return CppProxy.wgs84ToSwissCoordinates(coord);
    }

    public static Wgs84Coordinate swissToWgs84Coordinates(SwissCoordinate coord)
    {
        return CppProxy.swissToWgs84Coordinates(coord);
    }

    public static SwissCoordinate trackerWgs84ToSwissCoordinates(TrackerWgs84Coordinate coord)
    {
        return CppProxy.trackerWgs84ToSwissCoordinates(coord);
    }

    /**
     * The elevation is passed separately from the coordinate, and the converted height comes back
     * as a float.
     */
    public static float wgs84ToSwissAltitude(Wgs84Coordinate coord, float elevation)
    {
        return CppProxy.wgs84ToSwissAltitude(coord, elevation);
    }

    private static final class CppProxy extends MapCoordinateConversion
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Static natives need the native library to be loaded before first use; otherwise the JVM
         * throws UnsatisfiedLinkError.
         */
        public static native SwissCoordinate wgs84ToSwissCoordinates(Wgs84Coordinate coord);

        public static native Wgs84Coordinate swissToWgs84Coordinates(SwissCoordinate coord);

        public static native SwissCoordinate trackerWgs84ToSwissCoordinates(TrackerWgs84Coordinate coord);

        public static native float wgs84ToSwissAltitude(Wgs84Coordinate coord, float elevation);

        private native void nativeDestroy(long nativeRef);
    }
}
