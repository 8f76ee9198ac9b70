/*
 * Java face of a native map renderer. The abstract class lists the operations callers use, and the
 * nested CppProxy implements each one by passing its stored native handle plus the arguments to a
 * private native method. A renderer comes from the static create method, given a
 * MapViewRendererDelegate, a MapBaseUrlConfig and a scale, and that object is what
 * MapOverlayFactory takes to add overlays. Two static helpers compute tile coordinates from a
 * Wgs84Coordinate without any renderer instance. The proxy releases its native object at most
 * once, either through an explicit destroy call or when it is finalized.
 */
package ch.syritra.shared.map;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Renderer of the map view.
 *
 */
public abstract class MapViewRenderer {
    /**
     * None of these operations has a Java body in this class, so every concrete subclass, CppProxy
     * included, must implement all of them.
     */
    public abstract void doPause();
    /**
     * initPosition and initPosZoom both take a float pair named index and ordinate. initPosZoom
     * adds a zoom, while initPosition adds the isFirstPosition flag.
     */
    public abstract void initPosition(float index, float ordinate, boolean isFirstPosition);
    public abstract void initPosZoom(float index, float ordinate, float zoom);
    public abstract void onDrawFrame();
    public abstract void onSurfaceChanged(int width, int height);
    public abstract void onSurfaceCreated();
    public abstract void onTouchEvent(TouchEvent touchEvent);
    public abstract void onWheelScroll(float zoomLevelDelta, float centerX, float centerY);
    public abstract void resetPositionInitialization();
    public abstract void runTimerThread();
    /**
     * Padding is set one side per call, each with a single int; no method sets all four sides at
     * once.
     */
    public abstract void setBoundsPaddingBottom(int number);
    public abstract void setBoundsPaddingLeft(int number);
    public abstract void setBoundsPaddingRight(int number);
    public abstract void setBoundsPaddingTop(int number);
    public abstract void setGreen(boolean isGreen);
    public abstract void setMoveAllControlsOutState(boolean moveOut, boolean animated);
    public abstract void setSearchResultCenter(SwissCoordinate swissCoordinate, float number);
    public abstract void setUseAndroid4Shaders(boolean useAndroid4Shaders);
    /**
     * Returns a SwissCoordinate, whereas the static tile helpers below take a Wgs84Coordinate.
     */
    public abstract SwissCoordinate getCenterAsSwissCoordinate();
    /**
     * The returned MapPosition holds left, top and zoom as floats with public setters, so the
     * caller receives a mutable object.
     */
    public abstract MapPosition getPosZoom();
    
    /**
     * Takes a BoundsType value and is separate from the four padding setters above.
     */
    public abstract void setBounds(BoundsType bounds);
 
 
    /**
     * Static factory that hands the delegate, base URL config and scale to native code, which
     * returns the renderer; this class never creates the instance itself.
     */
    public static MapViewRenderer create(MapViewRendererDelegate delegate, MapBaseUrlConfig baseUrlConfig, float scale) {
        return CppProxy.create(delegate, baseUrlConfig, scale);
    }
    /**
     * Needs no renderer instance, because only the coordinate and zoomLevelAdded are passed to
     * native code.
     */
    public static int tileCoordinateX(Wgs84Coordinate wgs84Coordinate, int zoomLevelAdded) {
        return CppProxy.tileCoordinateX(wgs84Coordinate, zoomLevelAdded);
    }
    /**
     * Takes the same inputs as tileCoordinateX but returns the other axis, so getting both values
     * takes two separate native calls.
     */
    public static int tileCoordinateY(Wgs84Coordinate wgs84Coordinate, int zoomLevelAdded) {
        return CppProxy.tileCoordinateY(wgs84Coordinate, zoomLevelAdded);
    }
    
    private static final class CppProxy extends MapViewRenderer {
        /**
         * Native handle for this renderer. Every instance method passes it first so the native
         * side knows which renderer to act on.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private CppProxy(long nativeRef) {
            // Refuses a zero handle with a RuntimeException, so every proxy that exists holds a
            // non-zero nativeRef.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy() {
            // The atomic getAndSet lets only the first caller, whether explicit or from finalize,
            // reach nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws java.lang.Throwable {
            // Covers the case where nobody released the renderer explicitly; the flag makes this
            // call harmless after an earlier release.
            _djinni_private_destroy();
            super.finalize();
        }
        /**
         * Called by the outer static create. It takes no handle because no renderer exists yet.
         */
        public native static MapViewRenderer create(MapViewRendererDelegate delegate, MapBaseUrlConfig baseUrlConfig, float scale);
        @Override
        public void doPause()
        {
            // Every override below follows this shape: it passes this.nativeRef, then its
            // arguments unchanged, to a private native method named native_ followed by the method
            // name.
            native_doPause(this.nativeRef);
        }
        private native void native_doPause(long nativeRef);

        @Override
        public void initPosition(float index, float ordinate, boolean isFirstPosition)
        {
            native_initPosition(this.nativeRef, index, ordinate, isFirstPosition);
        }
        private native void native_initPosition(long nativeRef, float index, float ordinate, boolean isFirstPosition);

        @Override
        public void initPosZoom(float index, float ordinate, float zoom)
        {
            native_initPosZoom(this.nativeRef, index, ordinate, zoom);
        }
        private native void native_initPosZoom(long nativeRef, float index, float ordinate, float zoom);
        @Override
        public void onDrawFrame()
        {
            native_onDrawFrame(this.nativeRef);
        }
        private native void native_onDrawFrame(long nativeRef);

        @Override
        public void onSurfaceChanged(int width, int height)
        {
            native_onSurfaceChanged(this.nativeRef, width, height);
        }
        private native void native_onSurfaceChanged(long nativeRef, int width, int height);

        @Override
        public void onSurfaceCreated()
        {
            native_onSurfaceCreated(this.nativeRef);
        }
        private native void native_onSurfaceCreated(long nativeRef);

        @Override
        public void onTouchEvent(TouchEvent touchEvent)
        {
            // The TouchEvent is handed over as a Java object, with no conversion or check done in
            // Java.
            native_onTouchEvent(this.nativeRef, touchEvent);
        }
        private native void native_onTouchEvent(long nativeRef, TouchEvent touchEvent);

        @Override
        public void onWheelScroll(float zoomLevelDelta, float centerX, float centerY)
        {
            native_onWheelScroll(this.nativeRef, zoomLevelDelta, centerX, centerY);
        }
        private native void native_onWheelScroll(long nativeRef, float zoomLevelDelta, float centerX, float centerY);

        @Override
        public void resetPositionInitialization()
        {
            native_resetPositionInitialization(this.nativeRef);
        }
        private native void native_resetPositionInitialization(long nativeRef);

        @Override
        public void runTimerThread()
        {
            native_runTimerThread(this.nativeRef);
        }
        private native void native_runTimerThread(long nativeRef);

        @Override
        public void setUseAndroid4Shaders(boolean useAndroid4Shaders)
        {
            native_setUseAndroid4Shaders(this.nativeRef, useAndroid4Shaders);
        }
        private native void native_setUseAndroid4Shaders(long nativeRef, boolean useAndroid4Shaders);

        @Override
        public void setGreen(boolean isGreen)
        {
            native_setGreen(this.nativeRef, isGreen);
        }
        private native void native_setGreen(long nativeRef, boolean isGreen);

        /**
         * These two are static even though they sit among the instance methods; they are reached
         * through the outer tileCoordinateX and tileCoordinateY.
         */
        public native static int tileCoordinateX(Wgs84Coordinate wgs84Coordinate, int zoomLevelAdded);
        public native static int tileCoordinateY(Wgs84Coordinate wgs84Coordinate, int zoomLevelAdded);

        @Override
        public void setMoveAllControlsOutState(boolean moveOut, boolean animated)
        {
            native_setMoveAllControlsOutState(this.nativeRef, moveOut, animated);
        }
        private native void native_setMoveAllControlsOutState(long nativeRef, boolean moveOut, boolean animated);

        @Override
        public void setBoundsPaddingBottom(int number)
        {
            native_setBoundsPaddingBottom(this.nativeRef, number);
        }
        private native void native_setBoundsPaddingBottom(long nativeRef, int number);

        @Override
        public void setBoundsPaddingLeft(int number)
        {
            native_setBoundsPaddingLeft(this.nativeRef, number);
        }
        private native void native_setBoundsPaddingLeft(long nativeRef, int number);

        @Override
        public void setBoundsPaddingRight(int number)
        {
            native_setBoundsPaddingRight(this.nativeRef, number);
        }
        private native void native_setBoundsPaddingRight(long nativeRef, int number);

        @Override
        public void setBoundsPaddingTop(int number)
        {
            native_setBoundsPaddingTop(this.nativeRef, number);
        }
        private native void native_setBoundsPaddingTop(long nativeRef, int number);

        @Override
        public MapPosition getPosZoom()
        {
            // The MapPosition comes straight from native code, and Java makes no copy or check
            // before returning it.
            return native_getPosZoom(this.nativeRef);
        }
        private native MapPosition native_getPosZoom(long nativeRef);

        @Override
        public void setSearchResultCenter(SwissCoordinate swissCoordinate, float number)
        {
            native_setSearchResultCenter(this.nativeRef, swissCoordinate, number);
        }
        private native void native_setSearchResultCenter(long nativeRef, SwissCoordinate swissCoordinate, float number);

        @Override
        public SwissCoordinate getCenterAsSwissCoordinate()
        {
            return native_getCenterAsSwissCoordinate(this.nativeRef);
        }
        private native SwissCoordinate native_getCenterAsSwissCoordinate(long nativeRef);

        @Override
        public void setBounds(BoundsType bounds){
            // Forwards the BoundsType as is, following the same handle-first pattern as the other
            // overrides.
            native_setBounds(this.nativeRef, bounds);     
        }
        private native void native_setBounds(long nativeRef, BoundsType bounds);
        
        
        
    }
}
