/*
 * Declares the operations a map overlay offers for a tracked route: loading segment vertices or
 * recorded points, clearing, zooming to the track, and reporting its identifier and whether a
 * track is shown. The nested proxy keeps no track data in Java. Each of its methods passes the
 * stored native handle, with its arguments unchanged, to a matching JNI method, and an atomic flag
 * ensures the native object is released at most once.
 */
package ch.syritra.shared.tracker;

import ch.syritra.shared.map.RecordedTrackPoint;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TrackerOverlayHandler {
    public abstract void setSegments(ArrayList<ArrayList<TrackerWgs84Coordinate>> verticesPerSegmentArray,
                            boolean isRecording, TrackIdentifier identifier);

    public abstract void setRecordedPoints(ArrayList<ArrayList<RecordedTrackPoint>> segments,
                                  long selectedIndex);

    public abstract void reset();

    public abstract TrackIdentifier getTrackIdentifier();

    public abstract void zoomToTrack();

    public abstract boolean isShowingTrack();
    private static final class CppProxy extends TrackerOverlayHandler
    {
        /**
         * Address of the native peer. The constructor rejects zero, so every native call receives
         * a non-zero handle.
         */
        private final long nativeRef;
        /**
         * Makes the release of the native peer happen at most once, even if explicit destruction
         * and finalization both run, possibly on different threads.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet returns the previous value atomically, so only the first caller sees false
            // and calls nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Releases the native peer when the garbage collector finalizes an instance that was not
         * destroyed explicitly.
         */
        protected void finalize() throws java.lang.Throwable
        {
            _djinni_private_destroy();
            super.finalize();
        }

        @Override
        public void setSegments(ArrayList<ArrayList<TrackerWgs84Coordinate>> verticesPerSegmentArray, boolean isRecording, TrackIdentifier identifier)
        {
            native_setSegments(this.nativeRef, verticesPerSegmentArray, isRecording, identifier);
        }
        private native void native_setSegments(long _nativeRef, ArrayList<ArrayList<TrackerWgs84Coordinate>> verticesPerSegmentArray, boolean isRecording, TrackIdentifier identifier);

        @Override
        public void setRecordedPoints(ArrayList<ArrayList<RecordedTrackPoint>> segments, long selectedIndex)
        {
            native_setRecordedPoints(this.nativeRef, segments, selectedIndex);
        }
        private native void native_setRecordedPoints(long _nativeRef, ArrayList<ArrayList<RecordedTrackPoint>> segments, long selectedIndex);

        @Override
        public void reset()
        {
            native_reset(this.nativeRef);
        }
        private native void native_reset(long _nativeRef);

        @Override
        public TrackIdentifier getTrackIdentifier()
        {
            return native_getTrackIdentifier(this.nativeRef);
        }
        private native TrackIdentifier native_getTrackIdentifier(long _nativeRef);

        @Override
        public void zoomToTrack()
        {
            native_zoomToTrack(this.nativeRef);
        }
        private native void native_zoomToTrack(long _nativeRef);

        @Override
        public boolean isShowingTrack()
        {
            return native_isShowingTrack(this.nativeRef);
        }
        private native boolean native_isShowingTrack(long _nativeRef);
    }
}
