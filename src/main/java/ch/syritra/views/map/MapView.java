/*
 * Hosts the map as an OpenGL surface: the view registers itself as the GL renderer and forwards
 * surface, frame and touch callbacks to a MapViewRenderer built in the constructor. initOverlays
 * attaches the overlay handlers to that renderer, starts their data loads and queues the loader
 * threads. Until then most setters only record their value in a field, which initOverlays later
 * reads so earlier choices still take effect. Location, heading and GPS mode are buffered while a
 * pending position exists and are replayed by applyPendingPosition. Work meant for the renderer is
 * added to pendingActions and followed by requestRender.
 */
package ch.syritra.views.map;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import ch.syritra.q.RouteLoader;
import ch.syritra.r.ApiKeyStore;
import ch.syritra.r.RegionRepository;
import ch.syritra.r.RegionRepository.RegionType;
import ch.syritra.r.TourSession;
import ch.syritra.r.TourStore;
import ch.syritra.search.model.SearchResultModel;
import ch.syritra.shared.map.BergsportOverlayHandler;
import ch.syritra.shared.map.BergsportPoi;
import ch.syritra.shared.map.GpsMode;
import ch.syritra.shared.map.GpsOverlayHandler;
import ch.syritra.shared.map.HangneigungMapOverlayHandler;
import ch.syritra.shared.map.HerdenschutzOverlayHandler;
import ch.syritra.shared.map.MapBaseUrlConfig;
import ch.syritra.shared.map.MapOverlayFactory;
import ch.syritra.shared.map.MapPosition;
import ch.syritra.shared.map.MapViewRenderer;
import ch.syritra.shared.map.MobilityMapOverlayHandler;
import ch.syritra.shared.map.MobilityType;
import ch.syritra.shared.map.MyTourOverlayHandler;
import ch.syritra.shared.map.OfflineMapSelectionCallbacks;
import ch.syritra.shared.map.OfflineMapSelectionHandler;
import ch.syritra.shared.database.PhotoPoi;
import ch.syritra.shared.database.Poi;
import ch.syritra.shared.map.PoiOverlayHandler;
import ch.syritra.shared.map.RouteOverview;
import ch.syritra.shared.map.RouteStageInfo;
import ch.syritra.shared.map.SwissCoordinate;
import ch.syritra.shared.map.LormetoOverlayHandler;
import ch.syritra.shared.map.SwisstopoMapOverlayHandler;
import ch.syritra.shared.map.TextureDownloadStatus;
import ch.syritra.shared.map.TilesetInfo;
import ch.syritra.shared.map.TouchAction;
import ch.syritra.shared.map.TouchEvent;
import ch.syritra.shared.map.TouchLocation;
import ch.syritra.shared.map.Taldaren;
import ch.syritra.shared.map.UmleitungenOverlayHandler;
import ch.syritra.shared.map.WildschutzOverlayHandler;
import ch.syritra.shared.tracker.TrackerOverlayHandler;

import g.a.d_2;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MapView extends MapGlSurfaceView implements GLSurfaceView.Renderer {
    private static final String TAG = MapView.class.getCanonicalName();

    /**
     * Map engine that every overlay is attached to through MapOverlayFactory, and that receives
     * all GL surface, frame and touch callbacks from this view.
     */
    private MapViewRenderer renderer;
    private MapCallbacks callbacks;

    private HangneigungMapOverlayHandler hangneigungOverlay;
    private LormetoOverlayHandler lormetoOverlay;
    private SwisstopoMapOverlayHandler swisstopoOverlay;
    private GpsOverlayHandler gpsOverlay;
    private WildschutzOverlayHandler wildschutzOverlay;
    private HerdenschutzOverlayHandler herdenschutzOverlay;
    private MobilityMapOverlayHandler mobilityOverlay;
    private UmleitungenOverlayHandler umleitungenOverlay;
    /**
     * Starts at NONE. setMobilityType only acts when the value changes, so passing NONE before any
     * other type does nothing.
     */
    private MobilityType mobilityType = MobilityType.NONE;
    private MyTourOverlayHandler myTourOverlay;
    private TrackerOverlayHandler trackerOverlay;
    private BergsportOverlayHandler bergsportOverlay;
    private PoiOverlayHandler poiOverlay;
    private OfflineMapSelectionHandler offlineSelectionHandler;

    /**
     * GPS mode, location and heading are held here while they cannot reach gpsOverlay, and
     * applyPendingPosition replays them; a null location or heading means there is nothing to
     * apply.
     */
    private GpsMode gpsMode = GpsMode.STANDARD_WITHOUT_PERMISSION;
    private Location location = null;
    private Float heading = null;

    /**
     * Requested layer visibility and POI or Bergsport type filters, recorded even before the
     * overlays exist; initOverlays passes them to each handler when it creates it.
     */
    private boolean hangneigungVisible;
    private boolean lormetoVisible;
    private boolean wildschutzVisible;
    private boolean herdenschutzVisible;
    private boolean poiTypeOne;
    private boolean poiTypeTwo;
    private boolean poiTypeThree;
    private boolean bergsportPrimary;
    private boolean bergsportSecondary;

    /**
     * resumed follows onResume and onPause, and mapReady is set by initOverlays. tourStarted marks
     * that a loader start was already queued or run, so resume and initialization do not start a
     * second round of threads.
     */
    private boolean resumed = false;
    private boolean mapReady;
    private boolean tourStarted;
    /**
     * Set at the end of initOverlays; before that, getCurrentMapPosition prefers pendingPosition
     * over the renderer's values.
     */
    private boolean stateRestored;

    /**
     * Map centre and zoom to apply once the overlays are ready. While it is non-null, the GPS
     * setters buffer their values instead of forwarding them.
     */
    private MapPosition pendingPosition;
    Runnable readyCallback;

    TourSession tourSession;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        MapBaseUrlConfig config = RegionRepository.getMapBaseUrlConfig(context);
        float displayDensity = this.getResources().getDisplayMetrics().density;
        callbacks = new MapViewCallbacks(this, context);
        renderer = MapViewRenderer.create(callbacks, config, displayDensity);

        // Registers this view as its own GL renderer, so onSurfaceCreated, onSurfaceChanged and
        // onDrawFrame run here and are forwarded to the map renderer.
        setRenderer(this);
    }

    /**
     * Starts the background loaders only when the view is both resumed and mapReady. The loop runs
     * four times, starting one Swisstopo thread per pass and, if that overlay exists, one
     * Hangneigung thread. With all overlays and the WANDERLAND type, the call starts 4 + 4 + 1
     * timer + 4 mobility + 4 Wanderwegnetz = 17 threads.
     */
    public static void startLoading(MapView mapView) {
        if (mapView.resumed && mapView.mapReady) {
            for (int i = 0; i < 4; i++) {
                new Thread(() -> mapView.swisstopoOverlay.runBitmapLoaderThread()).start();
                if (mapView.hangneigungOverlay != null)
                    new Thread(() -> mapView.hangneigungOverlay.runBitmapLoaderThread()).start();
            }

            new Thread(() -> mapView.renderer.runTimerThread()).start();
            mapView.startBitmapLoaders();

            mapView.tourStarted = true;
        }
    }

    /**
     * Starts four mobility loader threads, plus four for the Wanderwegnetz data when the current
     * type is WANDERLAND, and does nothing before mobilityOverlay exists. setMobilityType calls it
     * again so that a switch to WANDERLAND gets its extra loaders.
     */
    private void startBitmapLoaders() {
        for (int i = 0; i < 4; i++) {
            if (mobilityOverlay != null) {
                new Thread(() -> mobilityOverlay.runBitmapLoaderThread()).start();
                if (this.mobilityType == MobilityType.WANDERLAND)
                    new Thread(() -> mobilityOverlay.runBitmapLoaderThreadWanderwegnetz()).start();
            }
        }
    }

    /**
     * On failure it only logs. Otherwise it replaces the diversions, applies the current mobility
     * type, and selects selectedTaldaren only when one is given; umleitungenOverlay must already
     * exist.
     */
    public void onUmleitungenLoaded(Taldaren selectedTaldaren, ArrayList<Taldaren> umleitungen, Throwable throwable) {
        if (throwable != null) {
            Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
        } else {
            umleitungenOverlay.setUmleitungen(umleitungen);
            umleitungenOverlay.setType(mobilityType);
            if (selectedTaldaren != null) {
                umleitungenOverlay.setSelectedTaldaren(selectedTaldaren);
            }
        }
    }

    /**
     * Clears pendingPosition before replaying location, heading and mode, because each setter only
     * forwards to gpsOverlay while pendingPosition is null; in the other order the values would
     * simply be buffered again. Does nothing when no position is pending.
     */
    public void applyPendingPosition() {
        if (pendingPosition != null) {
            initPosition(pendingPosition);
            this.pendingPosition = null;

            // Apply pending location, heading, and GPS mode
            GpsMode mode = gpsMode;
            setLocation(location);
            setHeading(heading);
            setGpsMode(mode);
        }
    }

    public void onPause() {
        if (resumed) {
            // The renderer's pause is queued in pendingActions and a render is requested, instead
            // of calling doPause from this thread. tourStarted is cleared so that the next
            // onResume queues startLoading again.
            Runnable runnable = () -> this.renderer.doPause();
            this.pendingActions.add(runnable);
            this.requestRender();
            resumed = false;
            tourStarted = false;
        }
    }

    public void onResume() {
        resumed = true;
        // Restarts loading only after initOverlays has run, and only once per resume; before that
        // point, initOverlays queues the start itself.
        if (mapReady && !tourStarted) {
            Runnable runnable = () -> startLoading(this);
            this.pendingActions.add(runnable);
            this.requestRender();
            tourStarted = true;
        }
    }

    public void rehighlightMultiRoute() {
        mobilityOverlay.rehighlightMultiRoute();
    }

    public void selectTaldaren(Taldaren taldaren) {
        if (this.umleitungenOverlay != null) {
            umleitungenOverlay.setSelectedTaldaren(taldaren);
        }
    }

    public void selectBergsportPoi(BergsportPoi bergsportPoi) {
        bergsportOverlay.selectPoi(bergsportPoi);
    }

    public void setHeading(Float heading) {
        // Buffers the heading while a position is pending or the GPS overlay is missing. A null
        // heading is stored but never forwarded.
        if (pendingPosition != null || gpsOverlay == null || heading == null) {
            this.heading = heading;
        } else {
            gpsOverlay.setHeading(heading);
        }
    }

    public void setLocation(Location location) {
        // Forwards latitude, longitude and accuracy only once the pending position is applied and
        // gpsOverlay exists. Otherwise, or for a null location, it keeps the value for
        // applyPendingPosition.
        if (pendingPosition != null || gpsOverlay == null || location == null) {
            this.location = location;
        } else {
            gpsOverlay.setPosition(location.getLatitude(), location.getLongitude(), location.getAccuracy());
        }
    }

    public void setGpsMode(GpsMode gpsMode) {
        // Unlike location and heading, a null mode is forwarded once gpsOverlay is ready.
        if (pendingPosition != null || gpsOverlay == null) {
            this.gpsMode = gpsMode;
        } else {
            gpsOverlay.setMode(gpsMode);
        }
    }

    public void setPendingPosition(MapPosition pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    /**
     * The primary flag fills both of the first two enableTypes arguments and the secondary flag
     * the third; setBergsportSecondaryEnabled and initOverlays pass them the same way.
     */
    public void setBergsportPrimaryEnabled(boolean primaryEnabled) {
        this.bergsportPrimary = primaryEnabled;
        if (bergsportOverlay != null)
            bergsportOverlay.enableTypes(primaryEnabled, primaryEnabled, bergsportSecondary);
    }

    public void setHangneigungVisible(boolean visible) {
        hangneigungVisible = visible;
        if (hangneigungOverlay != null)
            hangneigungOverlay.setHidden(!visible);
    }

    public void setHerdenschutzVisible(boolean visible) {
        herdenschutzVisible = visible;
        if (herdenschutzOverlay != null)
            herdenschutzOverlay.setHidden(!visible);
    }

    @SuppressLint("CheckResult")
    public void setMobilityType(MobilityType mobilityType) {
        // Acts only on a real change. Loader threads are started again through pendingActions so
        // that a newly chosen WANDERLAND type gets its Wanderwegnetz loaders, and the diversion
        // selection is cleared. umleitungenOverlay is used without a null check because
        // initOverlays creates it in the same branch as mobilityOverlay.
        if (this.mobilityType != mobilityType) {
            this.mobilityType = mobilityType;
            if (mobilityOverlay != null) {
                mobilityOverlay.setType(mobilityType);

                Runnable runnable = () -> this.startBitmapLoaders();
                pendingActions.add(runnable);
                requestRender();

                umleitungenOverlay.resetSelection();
                umleitungenOverlay.setType(mobilityType);
            }
        }
    }

    public void setPoiTypeOne(boolean poiTypeOne) {
        // Each POI setter stores its own flag and resends all three, so the handler always sees
        // the current combination.
        this.poiTypeOne = poiTypeOne;
        if (poiOverlay != null)
            poiOverlay.enableTypes(poiTypeOne, poiTypeTwo, poiTypeThree);
    }

    public void setPoiTypeTwo(boolean poiTypeTwo) {
        this.poiTypeTwo = poiTypeTwo;
        if (poiOverlay != null)
            poiOverlay.enableTypes(poiTypeOne, poiTypeTwo, poiTypeThree);
    }

    public void setPoiTypeThree(boolean poiTypeThree) {
        this.poiTypeThree = poiTypeThree;
        if (poiOverlay != null)
            poiOverlay.enableTypes(poiTypeOne, poiTypeTwo, poiTypeThree);
    }

    public void setBergsportSecondaryEnabled(boolean secondaryEnabled) {
        this.bergsportSecondary = secondaryEnabled;
        if (bergsportOverlay != null)
            bergsportOverlay.enableTypes(bergsportPrimary, bergsportPrimary, bergsportSecondary);
    }

    public void setLormetoVisible(boolean visible) {
        lormetoVisible = visible;
        if (lormetoOverlay != null)
            lormetoOverlay.setHidden(!visible);
    }

    public void setWildschutzVisible(boolean visible) {
        wildschutzVisible = visible;
        if (wildschutzOverlay != null)
            wildschutzOverlay.setHidden(!visible);
    }

    public void setBoundsPaddingBottom(int paddingBottom) {
        renderer.setBoundsPaddingBottom(paddingBottom);
    }

    public void startOfflineSelection(OfflineMapSelectionCallbacks callbacks, ArrayList<TilesetInfo> tilesets, MapPosition pos) {
        // The offline overlay is created anew on each call. setOfflineTilesets and
        // getOfflineCenterCoords only act once this has run.
        offlineSelectionHandler = MapOverlayFactory.addOfflineSelectionOverlay(renderer, callbacks);
        offlineSelectionHandler.setInitialMapCenter(pos.getLeft(), pos.getTop(), pos.getZoom());
        offlineSelectionHandler.setTilesets(tilesets);
    }

    public void initPosition(MapPosition pos) {
        // Converts a centre position to the top-left origin the renderer uses, with zoom
        // multiplied by the pixel size. With a 1000 x 800 view, zoom 2 and centre (600000,
        // 200000), the origin is (600000 - 1000, 200000 - 800) = (599000, 199200).
        float halfWidth = this.getWidth() * pos.getZoom();
        float halfHeight = this.getHeight() * pos.getZoom();

        this.renderer.initPosZoom(pos.getLeft() - halfWidth / 2, pos.getTop() - halfHeight / 2, pos.getZoom());
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // A plain invalidation also requests a GL frame, so the map redraws together with the
        // view.
        this.requestRender();
    }

    public boolean isFinite(float value) {
        return
                !Float.isNaN(value) &&
                        !Float.isInfinite(value);
    }

    public void setControlsMoveOutState(boolean leftMenubarOut, boolean rightMenubarOut) {
        this.renderer.setMoveAllControlsOutState(leftMenubarOut, rightMenubarOut);
    }

    public void resetBergsportSelection() {
        bergsportOverlay.resetSelection();
    }

    public void selectBergsportPois(ArrayList<BergsportPoi> bergsportPois, SwissCoordinate coord, Float zoom) {
        bergsportOverlay.selectPois(bergsportPois, coord, zoom);
    }

    public void resetHerdenschutzSelection() {
        herdenschutzOverlay.resetSelection();
    }

    public void highlightMultiRoute(ArrayList<RouteStageInfo> stages, SwissCoordinate coord, Float zoom) {
        mobilityOverlay.highlightMultiRoute(coord, stages, zoom);
    }

    public void resetMobilitySelection() {
        mobilityOverlay.resetSelection();
    }

    public void setOfflineTilesets(ArrayList<TilesetInfo> tilesets) {
        if (offlineSelectionHandler != null)
            offlineSelectionHandler.setTilesets(tilesets);
    }

    /**
     * Clears only the mobility multi-selection and the Bergsport selection; the other overlays
     * keep theirs.
     */
    public void resetAllSelections() {
        mobilityOverlay.resetMultiSelection();
        bergsportOverlay.resetSelection();
    }

    public void setReadyCallback(Runnable callback) {
        this.readyCallback = callback;
    }

    public void resetPoiSelection() {
        poiOverlay.resetSelection();
    }

    public void setSearchResult(SearchResultModel entity) {
        SwissCoordinate coord = new SwissCoordinate((float) entity.getX(), (float) entity.getY());
        this.renderer.setSearchResultCenter(coord, entity.getZoomLevel());
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        this.renderer.onDrawFrame();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle written by onSaveInstanceState. The superclass gets its own nested
        // state, and the saved centre becomes pendingPosition, which applyPendingPosition applies
        // after initOverlays.
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle == null ? null : bundle.getParcelable("STATE_SUPER"));

        if (bundle != null)
            this.pendingPosition = (MapPosition) bundle.getSerializable("STATE_MAP_POS_ZOOM_CENTER");
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("STATE_SUPER", super.onSaveInstanceState());
        // Saves a still-pending position unchanged, otherwise the current centre, which can be
        // null when the renderer values are not finite.
        bundle.putSerializable("STATE_MAP_POS_ZOOM_CENTER", pendingPosition == null ? getCurrentMapPosition() : pendingPosition);

        return bundle;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.renderer.onSurfaceChanged(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.renderer.onSurfaceCreated();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchAction action = null;
        // Pointer-down and pointer-up of extra fingers map to the same DOWN and UP as the first
        // finger. Cancel and other actions are not forwarded, but the event is still consumed.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                action = TouchAction.DOWN;
                break;
            case MotionEvent.ACTION_UP:
                action = TouchAction.UP;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                action = TouchAction.DOWN;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                action = TouchAction.UP;
                break;
            case MotionEvent.ACTION_MOVE:
                action = TouchAction.MOVE;
                break;
            default:
                break;
        }

        if (action != null) {
            // Sends every pointer in the event, including the one being lifted on UP; 10 is only
            // the initial capacity.
            ArrayList<TouchLocation> locations = new ArrayList<>(10);
            for (int i = 0; i < event.getPointerCount(); i++)
                locations.add(new TouchLocation(event.getX(i), event.getY(i)));

            this.renderer.onTouchEvent(new TouchEvent(locations, action));
        }

        return true;
    }

    public void resetLormetoSelection() {
        lormetoOverlay.resetSelection();
    }

    public void selectPhotoPoi(PhotoPoi poi) {
        Log.d("PHOTOPOI", "Poi selected: " + poi);
        // A null poi clears the photo selection; nothing happens before mobilityOverlay exists.
        if (mobilityOverlay != null) {
            if (poi == null) mobilityOverlay.resetPhotoPoiSelection();
            else mobilityOverlay.selectPhotoPoi(poi);
        }
    }

    public void resetMyTourSelection() {
        myTourOverlay.resetSelection();
    }

    public void selectPoi(Poi poi) {
        poiOverlay.selectPoi(poi);
    }

    public void resetTaldarenSelection() {
        umleitungenOverlay.resetSelection();
    }

    public void setRouteIconsVisible(boolean visible) {
        if (mobilityOverlay != null)
            mobilityOverlay.setRouteIconsVisible(visible);
    }

    public void resetWildschutzSelection() {
        wildschutzOverlay.resetSelection();
    }

    public void setPhotoPoisVisible(boolean visible) {
        if (mobilityOverlay != null)
            mobilityOverlay.setPhotoPoisVisible(visible);
    }

    public SwissCoordinate getOfflineCenterCoords() {
        if (offlineSelectionHandler != null)
            return offlineSelectionHandler.getCenterCoordsCh();
        return null;
    }

    public void showRouteOverview(RouteOverview routeOverview) {
        // Clears selections and switches the mobility type first, so the route is highlighted on
        // the overlay for its own type. A stage ID highlights that stage, otherwise the whole
        // route, without the coordinate and zoom that highlightRouteOverview passes.
        this.resetAllSelections();
        this.setMobilityType(routeOverview.getType());
        if (routeOverview.getStageId() != null) {
            mobilityOverlay.highlightRouteStageStatic(routeOverview.getRouteId(), routeOverview.getStageId());
        } else {
            mobilityOverlay.highlightRouteStatic(routeOverview.getRouteId());
        }
    }

    public SwissCoordinate getCenterSwissCoordinate() {
        return renderer.getCenterAsSwissCoordinate();
    }

    public void highlightRouteOverview(RouteOverview routeOverview, SwissCoordinate coord, Float zoom) {
        this.resetAllSelections();
        this.setMobilityType(routeOverview.getType());
        if (routeOverview.getStageId() != null) {
            mobilityOverlay.highlightRouteStage(routeOverview.getRouteId(), routeOverview.getStageId(), coord, zoom);
        } else {
            mobilityOverlay.highlightRoute(routeOverview.getRouteId(), coord, zoom);
        }
    }

    public MapPosition getCurrentMapPosition() {
        // Before the overlays are initialized, return the pending position if there is one
        if (!stateRestored && pendingPosition != null) {
            return pendingPosition;
        }

        // Reverses initPosition by adding half the view size times zoom to the renderer's top-left
        // origin: origin (599000, 199200) with a 1000 x 800 view and zoom 2 gives centre (600000,
        // 200000). Null is returned if any value is NaN or infinite.
        MapPosition posZoom = renderer.getPosZoom();
        float halfWidth = this.getWidth() * posZoom.getZoom() / 2;
        float halfHeight = this.getHeight() * posZoom.getZoom() / 2;
        MapPosition result = new MapPosition(posZoom.getLeft() + halfWidth, posZoom.getTop() + halfHeight, posZoom.getZoom());
        if (isFinite(result.getLeft()) && isFinite(result.getTop()) && isFinite(result.getZoom()))
            return result;
        return null;
    }

    public void setTour(long tourId, boolean forceUpdate) {
        myTourOverlay.setTour(tourId, forceUpdate);
    }

    public MapPosition getPosZoom() {
        return renderer.getPosZoom();
    }

    public void initOverlays(TourSession tourSession, MapCallbacks.Callback callback) {
        this.tourSession = tourSession;
        // Swisstopo is always added. Every other overlay, including gpsOverlay, is created only
        // when an ApiKeyStore exists for the context; without one those fields stay null and the
        // null-checking setters only record their values.
        swisstopoOverlay = MapOverlayFactory.addSwisstopoMapOverlay(renderer);

        ApiKeyStore apiKeyStore = ApiKeyStore.forContext(getContext());
        if (apiKeyStore != null) {
            hangneigungOverlay = MapOverlayFactory.addHangneigungOverlay(renderer);
            hangneigungOverlay.setHidden(!hangneigungVisible);

            lormetoOverlay = MapOverlayFactory.addLormetoOverlay(renderer, new LormetoListener(this));
            lormetoOverlay.setHidden(!lormetoVisible);

            g.a.m.b onError = g.a.n.b.a.d;
            g.a.m.a onComplete = g.a.n.b.a.b;

            // The park list is delivered to lormetoOverlay through the chained calls, and the same
            // onError and onComplete values serve every load in this method.
            RegionRepository.loadRegions(getContext(), RegionType.LORMETO)
                    .e(g.a.p.a.a())
                    .b(list -> lormetoOverlay.setParks(list), onError, onComplete, g.a.n.b.a.a());

            wildschutzOverlay = MapOverlayFactory.addWildschutzOverlay(renderer, new WildschutzListener(this), apiKeyStore.getApiKey());
            wildschutzOverlay.setHidden(!wildschutzVisible);

            RegionType[] regions = new RegionType[]{
                    RegionType.WILDRUHE_EMPFOHLEN,
                    RegionType.WILDRUHE_RECHTSVERBINDLICH,
                    RegionType.JAGDBANN};

            Context ctx = getContext();
            // One source loads all three region types. setRegions reads lists[0] to lists[2], so
            // the result must hold at least three entries.
            d_2 regionSource = emitter -> RegionRepository.loadRegionsForTypes(regions, ctx, emitter);
            new g.a.n.e.a.b<ArrayList[]>(regionSource).e(g.a.p.a.a())
                    .b(lists -> wildschutzOverlay.setRegions(lists[0], lists[1], lists[2]), onError, onComplete, g.a.n.b.a.a());

            herdenschutzOverlay = MapOverlayFactory.addHerdenschutzOverlay(renderer, new HerdenschutzListener(this));
            herdenschutzOverlay.setHidden(!herdenschutzVisible);

            RegionRepository.loadRegions(getContext(), RegionType.HERDENSCHUTZ)
                    .e(g.a.p.a.a())
                    .b(list -> herdenschutzOverlay.setRegions(list), onError, onComplete, g.a.n.b.a.a());

            mobilityOverlay = MapOverlayFactory.addMobilityMapOverlay(renderer, apiKeyStore.getApiKey(), new MobilityListener(this));
            mobilityOverlay.setType(mobilityType);

            Context context = getContext();
            d_2 routeIconSource = emitter -> RegionRepository.loadRouteIcons(context, emitter);
            new g.a.n.e.a.b<HashMap>(routeIconSource).e(g.a.p.a.a())
                    .b(icons -> mobilityOverlay.setRouteIconData(icons), onError, onComplete, g.a.n.b.a.a());

            umleitungenOverlay = MapOverlayFactory.addUmleitungenOverlay(renderer, new TaldarenListener(this));
            // The Taldaren selected in the tour session is read now and passed to LoaderCallback
            // together with this view.
            Taldaren selectedTaldaren = this.tourSession.getTaldaren();
            Context ctx2 = getContext();
            new g.a.n.e.b.a<>(new RouteLoader(ctx2)).a(g.a.p.a.a())
                    .d(g.a.j.a.a.a())
                    .b(new g.a.n.d.b<>(new LoaderCallback(this, selectedTaldaren)));

            // The tour and tracker overlays both receive the mobilityOverlay created above.
            myTourOverlay = MapOverlayFactory.addMyTourOverlay(renderer, new MyTourListener(this), TourStore.getInstance(this.getContext()).getRepository(), mobilityOverlay);
            trackerOverlay = MapOverlayFactory.addTrackerOverlay(renderer, new TrackerListener(this), mobilityOverlay);

            gpsOverlay = MapOverlayFactory.addGpsOverlay(renderer, new GpsListener(this));
            poiOverlay = MapOverlayFactory.addPoiOverlay(renderer, apiKeyStore.getApiKey(), new PoiListener(this));
            // Applies the POI and Bergsport filters recorded before the overlays existed.
            poiOverlay.enableTypes(poiTypeOne, poiTypeTwo, poiTypeThree);

            bergsportOverlay = MapOverlayFactory.addBergsportOverlay(renderer, apiKeyStore.getApiKey(), new BergsportListener(this));
            bergsportOverlay.enableTypes(bergsportPrimary, bergsportPrimary, bergsportSecondary);
        }

        // mapReady is set even without an API key. tourStarted is set once the start is queued, so
        // a later onResume does not queue it again.
        this.mapReady = true;
        if (!this.tourStarted) {
            Runnable runnable = () -> startLoading(this);
            this.pendingActions.add(runnable);
            this.requestRender();
            this.tourStarted = true;
        }

        // Passes the view's current size to the renderer again now that the overlays are attached.
        this.renderer.onSurfaceChanged(this.getWidth(), this.getHeight());

        this.callbacks.setCallback(callback);
        // applyPendingPosition is posted to the view's message queue, so it runs later rather than
        // inside this call.
        this.post(this::applyPendingPosition);

        stateRestored = true;
    }

    public int getSwisstopoZoomLevel() {
        // Falls back to 18 until the Swisstopo overlay exists.
        return this.swisstopoOverlay != null ? this.swisstopoOverlay.currentZoomLevel() : 18;
    }

    public TrackerOverlayHandler getTrackerOverlay() {
        return trackerOverlay;
    }

    public boolean isStateRestored() {
        return stateRestored;
    }

    /**
     * Shared 1 x 1 ARGB_8888 bitmap marked OK, created once when the class is initialized.
     */
    static final TileTexture EMPTY_TILE = new TileTexture(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), TextureDownloadStatus.OK);

}
