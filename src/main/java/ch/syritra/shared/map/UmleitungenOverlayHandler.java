/*
 * Declares the controls for the detour overlay, which take Taldaren lists, a selected Taldaren, a
 * MobilityType and a reset. CppProxy implements them by forwarding each call, together with its
 * nativeRef handle, to a native method. The proxy owns that handle and releases it once through
 * nativeDestroy, either when _djinni_private_destroy is called or when the garbage collector
 * finalizes the object.
 */
package ch.syritra.shared.map;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UmleitungenOverlayHandler {

    /**
     * Accepts null; the proxy passes it to native code unchanged.
     */
    public abstract void setSelectedTaldaren(@Nullable Taldaren taldaren);
    public abstract void setType(@NonNull MobilityType type);
    public abstract void setUmleitungen(@NonNull ArrayList<Taldaren> umleitungen);

    public abstract void resetSelection();

    private static final class CppProxy extends UmleitungenOverlayHandler
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * A zero handle is rejected, so every proxy that gets constructed carries a nonzero
         * nativeRef.
         */
        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * getAndSet(true) lets only the first caller reach nativeDestroy, whether that is another
         * thread or the later finalize; repeat calls do nothing.
         */
        public void _djinni_private_destroy()
        {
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
        public void setSelectedTaldaren(Taldaren taldaren)
        {
            native_setSelectedTaldaren(this.nativeRef, taldaren);
        }
        private native void native_setSelectedTaldaren(long _nativeRef, Taldaren taldaren);

        @Override
        public void setType(MobilityType type)
        {
            native_setType(this.nativeRef, type);
        }
        private native void native_setType(long _nativeRef, MobilityType type);

        @Override
        public void setUmleitungen(ArrayList<Taldaren> umleitungen)
        {
            native_setUmleitungen(this.nativeRef, umleitungen);
        }
        private native void native_setUmleitungen(long _nativeRef, ArrayList<Taldaren> umleitungen);

        @Override
        public void resetSelection()
        {
            native_resetSelection(this.nativeRef);
        }
        private native void native_resetSelection(long _nativeRef);
    }
}
