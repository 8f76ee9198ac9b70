/*
 * Declares visibility, region and selection controls for an overlay. CppProxy implements them by
 * forwarding each call, with its nativeRef handle, to a matching native method. The handle is
 * released once through nativeDestroy, guarded by an AtomicBoolean, from either an explicit
 * destroy or finalize.
 */
package ch.syritra.shared.map;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class WildschutzOverlayHandler {
    public abstract void setHidden(boolean hidden);
    /**
     * The three region lists share one type, so only the argument order tells them apart; CppProxy
     * passes them to native code in the same order.
     */
    public abstract void setRegions(@NonNull ArrayList<RegionTriangulation> infusRegions, @NonNull ArrayList<RegionTriangulation> sanktgallenRegions, @NonNull ArrayList<RegionTriangulation> o2Regions);

    public abstract void resetSelection();

    private static final class CppProxy extends WildschutzOverlayHandler
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // Rejects a zero handle, so native calls never receive one.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // getAndSet makes sure nativeDestroy runs at most once, even if both an explicit
            // destroy and finalize happen.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }
        private native void nativeDestroy(long _nativeRef);

        @Override
        public void setHidden(boolean hidden)
        {
            native_setHidden(this.nativeRef, hidden);
        }
        private native void native_setHidden(long _nativeRef, boolean hidden);

        @Override
        public void setRegions(ArrayList<RegionTriangulation> infusRegions, ArrayList<RegionTriangulation> sanktgallenRegions, ArrayList<RegionTriangulation> o2Regions)
        {
            native_setRegions(this.nativeRef, infusRegions, sanktgallenRegions, o2Regions);
        }
        private native void native_setRegions(long _nativeRef, ArrayList<RegionTriangulation> infusRegions, ArrayList<RegionTriangulation> sanktgallenRegions, ArrayList<RegionTriangulation> o2Regions);

        @Override
        public void resetSelection()
        {
            native_resetSelection(this.nativeRef);
        }
        private native void native_resetSelection(long _nativeRef);
    }
}
