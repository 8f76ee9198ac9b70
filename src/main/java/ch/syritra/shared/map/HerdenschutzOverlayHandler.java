/*
 * Java handle for a native Herdenschutz overlay. Callers set its regions as a list of
 * RegionTriangulation, hide or show it, and clear its selection. CppProxy forwards each call with
 * its nonzero native handle and frees that handle once, through an explicit destroy or through
 * finalization.
 */
package ch.syritra.shared.map;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HerdenschutzOverlayHandler {
    public abstract void setRegions(ArrayList<RegionTriangulation> list)
        ;
    public abstract void setHidden(boolean isHidden)
        ;
    public abstract void resetSelection()
        ;

    private static final class CppProxy extends HerdenschutzOverlayHandler
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef)
        {
            // Construction fails with RuntimeException on a zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy()
        {
            // Later destroy calls, including the one from finalize after an explicit release, see
            // the flag already set and skip nativeDestroy.
            if (!destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void setRegions(ArrayList<RegionTriangulation> regions)
        {
            // The region list goes to native code as the same ArrayList reference; Java makes no
            // copy before the call.
            native_setRegions(this.nativeRef, regions);
        }
        private native void native_setRegions(long _nativeRef, ArrayList<RegionTriangulation> regions);

        @Override
        public void setHidden(boolean isHidden)
        {
            native_setHidden(this.nativeRef, isHidden);
        }
        private native void native_setHidden(long _nativeRef, boolean isHidden);

        @Override
        public void resetSelection()
        {
            native_resetSelection(this.nativeRef);
        }
        private native void native_resetSelection(long _nativeRef);

        private native void nativeDestroy(long nativeRef);
    }
}
