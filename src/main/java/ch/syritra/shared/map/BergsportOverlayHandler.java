/*
 * Java face of a native Bergsport overlay. Its abstract methods select one or several POIs, clear
 * the selection and switch POI types on or off. CppProxy implements each method by passing its
 * stored native handle, followed by the arguments, to a matching native method. The handle is
 * freed at most once, either by an explicit _djinni_private_destroy call or when finalize runs.
 * Calls made after that still pass the same handle value.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BergsportOverlayHandler {
    public abstract void selectPois(ArrayList<BergsportPoi> list, SwissCoordinate coord, Float diameter)
        ;
    public abstract void selectPoi(BergsportPoi poi)
        ;
    public abstract void resetSelection()
        ;
    public abstract void enableTypes(boolean alpineHiking, boolean alpineTour, boolean climbing)
        ;

    private static final class CppProxy extends BergsportOverlayHandler
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef)
        {
            // A zero handle is refused at once, so every proxy that exists holds a nonzero
            // reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // getAndSet flips the flag atomically and returns the old value. The first caller sees
            // false and frees the handle; any later or racing caller, including finalize after an
            // explicit destroy, sees true and skips.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Frees the native side if nothing freed it explicitly, then lets Object finish.
            // finalize runs on the collector's schedule, so an explicit destroy releases sooner.
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void selectPois(ArrayList<BergsportPoi> list, SwissCoordinate coord, Float diameter)
        {
            // diameter is a boxed Float, so null can be passed. The list, coordinate and diameter
            // go to native code as they are.
            native_selectPois(this.nativeRef, list, coord, diameter);
        }
        private native void native_selectPois(long _nativeRef, ArrayList<BergsportPoi> list, SwissCoordinate coord, Float diameter);

        @Override
        public void selectPoi(BergsportPoi poi)
        {
            native_selectPoi(this.nativeRef, poi);
        }
        private native void native_selectPoi(long _nativeRef, BergsportPoi poi);

        @Override
        public void resetSelection()
        {
            native_resetSelection(this.nativeRef);
        }
        private native void native_resetSelection(long _nativeRef);

        @Override
        public void enableTypes(boolean alpineHiking, boolean alpineTour, boolean climbing)
        {
            // Takes one flag each for three of the POI types and passes them to native code
            // unchanged.
            native_enableTypes(this.nativeRef, alpineHiking, alpineTour, climbing);
        }
        private native void native_enableTypes(long _nativeRef, boolean alpineHiking, boolean alpineTour, boolean climbing);

        private native void nativeDestroy(long nativeRef);
    }
}
