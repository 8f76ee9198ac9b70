/*
 * Java handle for a native GPS overlay. Callers push a position as latitude, longitude and
 * elevation, a GpsMode and a heading, and CppProxy hands each value with its native handle to a
 * matching native method. The handle is freed once, by an explicit _djinni_private_destroy or
 * later by finalize, whichever comes first.
 */
package ch.syritra.shared.map;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GpsOverlayHandler {
    public abstract void setPosition(double latitude, double longitude, double elevation)
            ;
    public abstract void setMode(GpsMode mode)
            ;
    public abstract void setHeading(float heading)
            ;

    private static final class CppProxy extends GpsOverlayHandler
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef)
        {
            // A zero handle is refused in the constructor, so each live proxy forwards calls with
            // a nonzero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // The atomic flag makes nativeDestroy run at most once, even if destroy is called
            // twice or races finalize.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void setPosition(double latitude, double longitude, double elevation)
        {
            // All three doubles cross unchanged; no range check on latitude or longitude happens
            // in Java.
            native_setPosition(this.nativeRef, latitude, longitude, elevation);
        }
        private native void native_setPosition(long _nativeRef, double latitude, double longitude, double elevation);

        @Override
        public void setMode(GpsMode mode)
        {
            native_setMode(this.nativeRef, mode);
        }
        private native void native_setMode(long _nativeRef, GpsMode mode);

        @Override
        public void setHeading(float heading)
        {
            native_setHeading(this.nativeRef, heading);
        }
        private native void native_setHeading(long _nativeRef, float heading);

        private native void nativeDestroy(long nativeRef);
    }
}
