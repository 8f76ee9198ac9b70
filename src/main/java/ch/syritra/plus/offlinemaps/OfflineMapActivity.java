/*
 * Map screen for choosing areas to store offline. onCreate copies the caller's map state from the
 * launching intent into the MapView: position, mobility type, POI layer flags, tour and current
 * track. After layout it starts offline selection over the existing tile sets. The select-area
 * button and openTileSetFragment push a TileSetFragment onto the back stack. onStart queries the
 * swisstopo cacheUpdate endpoint. The map's resume, pause and position saving run in onStart and
 * onStop above API 23, and in onResume and onPause otherwise. As a TourSession, only getters, the
 * tracker overlay and updateScale do work; other callbacks are empty. Close, or back with nothing
 * stacked, returns to MapActivity with the current position.
 */
package ch.syritra.plus.offlinemaps;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import ch.syritra.R;
import ch.syritra.map.MapActivity;
import ch.syritra.map.PoisLayer;
import ch.syritra.plus.OfflineDownloadViewModel;
import ch.syritra.plus.maptilemanager.util.CacheUpdateListener;
import ch.syritra.plus.maptilemanager.util.SwisstopoCacheChecker;
import ch.syritra.plus.maptilemanager.util.model.SwisstopoCachedResponseModel;
import ch.syritra.plus.offline.OfflineTileManager;
import ch.syritra.plus.tracking.TrackSegmentConverter;
import ch.syritra.plus.tracking.TrackerStore;
import ch.syritra.plus.tracking.TrackingViewModel;
import ch.syritra.tour.TourSession;
import ch.syritra.tour.TourStore;
import ch.syritra.search.model.SearchResultModel;
import ch.syritra.shared.map.BergsportPoi;
import ch.syritra.shared.map.GpsMode;
import ch.syritra.shared.map.MapPosition;
import ch.syritra.shared.map.MobilityType;
import ch.syritra.shared.map.MyRouteDetail;
import ch.syritra.shared.database.PhotoPoi;
import ch.syritra.shared.database.Poi;
import ch.syritra.shared.map.RecordedTrackDetail;
import ch.syritra.shared.map.RouteOverview;
import ch.syritra.shared.map.RouteStageInfo;
import ch.syritra.shared.map.SwissCoordinate;
import ch.syritra.shared.map.Taldaren;
import ch.syritra.shared.tracker.TrackIdentifier;
import ch.syritra.shared.tracker.TrackerLocation;
import ch.syritra.shared.tracker.TrackerOverlayHandler;
import ch.syritra.shared.tracker.TrackerUploaderDatabase;
import ch.syritra.shared.tracker.TrackerWgs84Coordinate;
import ch.syritra.shared.tracker.matching.MatchedLocation;
import ch.syritra.views.ScaleView;
import ch.syritra.views.map.MapView;
import ch.syritra.views.overlay.RouteGroup;
import ch.syritra.views.overlay.RouteOverlaySegment;
import ch.syritra.views.overlay.RouteTrack;

import e.a.a.c.f_2;
import e.a.a.d.e_2;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapActivity extends e.a.a.b.a implements TourSession {

  public static final int DEFAULT_INT = 0;
  private MapView mapView;
  private OfflineTileManager tileCache;
  private OfflineDownloadViewModel viewModel;
  private TrackingViewModel tourViewModel;
  private MobilityType mobilityType;
  /**
   * Restored from saved state after recreation and otherwise from the launching intent, then
   * written back in onSaveInstanceState.
   */
  private boolean hasShownErrorDialog = false;
  private ScaleView scaleView;

  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_offline_map);
    viewModel = new ViewModelProvider(this).get(OfflineDownloadViewModel.class);
    // Each download-state change from the view model is passed to onDownloadStateChanged,
    // registered with this activity as the first argument.
    viewModel.getDownloadState().k(this, this::onDownloadStateChanged);
    if (savedInstanceState != null) {
      hasShownErrorDialog = savedInstanceState.getBoolean("STATE_HAS_SHOWN_ERROR_DIALOG", false);
    } else {
      hasShownErrorDialog = getIntent().getBooleanExtra("EXTRA_HAS_SHOWN_ERROR_DIALOG", false);
    }
    final Intent intent = getIntent();
    if (intent != null) {
      // The shared tile manager is obtained with a fresh TileDownloadListener bound to this
      // activity.
      tileCache = OfflineTileManager.getInstance(new OfflineTileManager.TileDownloadListener(this));

      mapView = findViewById(R.id.offline_map_map);
      final MapPosition initialMapPosition =
            (MapPosition) intent.getSerializableExtra("EXTRA_INITIAL_POSITION_CENTER");
      mapView.initOverlays(this, new OfflineOverlayListener(this));

      // use post to ensure mapView layout has happened
      //noinspection Convert2MethodRef
      mapView.post(() -> {
        // With no initial position, selection starts at (0, 0) with zoom 1000.
        MapPosition initialSelectionPosition = new MapPosition(0, 0, 1000);
        if (initialMapPosition != null) {
          // The intent position is taken as the center, so half the view size scaled by zoom is
          // subtracted to get the top-left. For example, zoom 2 on a 1080 px wide view gives 2160,
          // moving left back by 1080.
          float effectiveWidth = initialMapPosition.getZoom() * mapView.getWidth();
          float effectiveHeight = initialMapPosition.getZoom() * mapView.getHeight();
          initialSelectionPosition =
                new MapPosition(initialMapPosition.getLeft() - effectiveWidth / 2,
                      initialMapPosition.getTop() - effectiveHeight / 2, initialMapPosition.getZoom());
        }
        mapView.startOfflineSelection(new OfflineSelectionListener(this), tileCache.getTileSets(),
              initialSelectionPosition);
      });
      // May stay null; openTileSetFragment then puts no mobility type into the fragment arguments.
      mobilityType = (MobilityType) intent.getSerializableExtra("EXTRA_CURRENT_MOBILITY_TYPE");
      if (mobilityType != null) {
        mapView.setMobilityType(mobilityType);
      }

      // Indexed by PoisLayer ordinal, so the array must be longer than the largest ordinal read
      // here or the lookup throws.
      final boolean[] poisLayers =
            intent.getBooleanArrayExtra("EXTRA_CURRENT_POI_LAYERS");
      if (poisLayers != null) {
        mapView.setRouteIconsVisible(
              poisLayers[PoisLayer.ROUTE_ICONS.ordinal()]);
        mapView.setPhotoPoisVisible(
              poisLayers[PoisLayer.ROUTE_PHOTOS.ordinal()]);

        mapView.setPoiTypeTwo(poisLayers[PoisLayer.POIS_TRANSPORT.ordinal()]);
        mapView.setPoiTypeThree(poisLayers[PoisLayer.POIS_HOTELS.ordinal()]);
        mapView.setPoiTypeOne(poisLayers[PoisLayer.POIS_SERVICES.ordinal()]);

        mapView.setLormetoVisible(poisLayers[PoisLayer.SWISSPARKS.ordinal()]);
        mapView.setWildschutzVisible(poisLayers[PoisLayer.WILDLIFE.ordinal()]);
        mapView.setHerdenschutzVisible(poisLayers[PoisLayer.HERDDOGS.ordinal()]);
        mapView.setHangneigungVisible(poisLayers[PoisLayer.SLOPE.ordinal()]);

        mapView.setBergsportPrimaryEnabled(poisLayers[PoisLayer.BERGSPORT.ordinal()]);
        mapView.setBergsportSecondaryEnabled(poisLayers[PoisLayer.SKITOUREN.ordinal()]);
      }
      Long currentTourId = null;
      // Checked first because getLongExtra always returns a value; the -1 default is never used
      // since the extra exists.
      if (intent.hasExtra("EXTRA_CURRENT_TOUR_ID")) {
        currentTourId = intent.getLongExtra("EXTRA_CURRENT_TOUR_ID", -1L);
      }
      if (currentTourId != null) {
        mapView.setTour(currentTourId, false);
      }
      final TrackIdentifier currentTrackIdentifier =
            (TrackIdentifier) intent.getSerializableExtra("EXTRA_CURRENT_TRACK_IDENTIFIER");
      if (currentTrackIdentifier != null) {
        // Only these three track types draw anything; for any other type no track is shown.
        switch (currentTrackIdentifier.getType()) {
          case TOUR:
            // tourViewModel is created only for TOUR tracks, and onStart and onStop skip tracking
            // work while it is null.
            tourViewModel = new ViewModelProvider(this).get(TrackingViewModel.class);
            tourViewModel.getCurrentTrack().k(this, new CurrentTrackObserver(this));
            if (tourViewModel.isTracking()) {
              tourViewModel.refreshTrack();
            }
            break;
          case MATCHED:
            TrackerUploaderDatabase uploaderDatabase =
                TrackerStore.getInstance(this).getDatabase();
            ArrayList<ArrayList<TrackerLocation>> rawLocations = uploaderDatabase.getRawLocations(
                  currentTrackIdentifier.getIdentifier());
            ArrayList<ArrayList<MatchedLocation>> matchedLocations =
                  uploaderDatabase.getMatchedLocations(currentTrackIdentifier.getIdentifier());
            // Only raw locations are required; matched locations are passed on even when null.
            if (rawLocations != null) {
              TrackingViewModel.TrackLocations locations =
                    new TrackingViewModel.TrackLocations(rawLocations, matchedLocations);
              ArrayList<ArrayList<TrackerWgs84Coordinate>> wgsSegments =
                    TrackSegmentConverter.toWgs84Segments(TrackSegmentConverter.buildSegments(locations));
              if (wgsSegments != null) {
                final TrackerOverlayHandler trackerOverlay = getTrackerOverlayHandler();
                if (trackerOverlay != null) {
                  trackerOverlay.setSegments(wgsSegments, true, currentTrackIdentifier);
                }
              }
            }
            break;
          case RECORDED:
            RecordedTrackDetail recordedTrackDetail =
                TourStore.getInstance(this).getDatabase().recordedTrackDetail(currentTrackIdentifier.getIdentifier());
            if (recordedTrackDetail != null && recordedTrackDetail.getRecordedPoints() != null) {
              final TrackerOverlayHandler trackerOverlay = getTrackerOverlayHandler();
              if (trackerOverlay != null) {
                trackerOverlay.setRecordedPoints(recordedTrackDetail.getRecordedPoints(),
                      currentTrackIdentifier.getIdentifier());
              }
            }
            break;
        }
      }
    }

    findViewById(R.id.offline_map_close_button).setOnClickListener(this::onCloseClicked);

    // A null id opens the tile-set fragment for a new area rather than an existing tile set.
    findViewById(R.id.offline_map_select_area_button).setOnClickListener(v -> {
      openTileSetFragment(null);
    });
    scaleView = findViewById(R.id.scale);
  }

  /**
   * The fragment arguments always include the map's offline center coordinates. ARG_TILESET_ID is
   * added only for a non-null id, and the mobility type only when it is neither NONE nor null. The
   * transaction is added to the back stack under TileSetFragment's class name, so onBackPressed
   * sees it in d0.
   */
  final void openTileSetFragment(final Long tileSetId) {
    final FragmentTransaction ft = j0().j();
    ft.setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_close_exit, R.anim.activity_open_enter,
          R.anim.activity_close_exit);
    SwissCoordinate coords = mapView.getOfflineCenterCoords();
    MobilityType mobilityType =
          this.mobilityType != MobilityType.NONE ? this.mobilityType : null;
    Bundle args = new Bundle();
    if (tileSetId != null) {
      args.putLong("ARG_TILESET_ID", tileSetId);
    }
    if (mobilityType != null) {
      args.putSerializable("ARG_CURRENT_MOBILITY_TYPE", mobilityType);
    }
    args.putSerializable("ARG_CENTER_COORDS", coords);
    Fragment tileSetFragment = new TileSetFragment();
    tileSetFragment.M0(args);
    ft.n(R.id.offline_map_fragment_container, tileSetFragment);
    ft.addToBackStack(TileSetFragment.class.getCanonicalName());
    ft.h();
  }

  @Override
  protected void onSaveInstanceState(final Bundle outState) {
    // Written before the superclass call so the flag is in the bundle that super saves.
    outState.putBoolean("STATE_HAS_SHOWN_ERROR_DIALOG", hasShownErrorDialog);
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // ask swisstopo when its tile cache was last updated
    e.a.a.d.j_2 cacheRequest = new e.a.a.d.j_2(new e.a.a.a.a.E.n.f_2(
          "http://api3.geo.admin.ch/rest/services/api/MapServer/ch.swisstopo.pixelkarte-farbe/cacheUpdate"),
          SwisstopoCachedResponseModel.class);
    // The call registers CacheUpdateListener for success and SwisstopoCacheChecker.onRequestFailed
    // for failure before it receives the request. It runs on every start.
    e.a.a.d.f_2 cacheCall = new e_2<>();
    cacheCall.g(new CacheUpdateListener(this));
    cacheCall.f(SwisstopoCacheChecker::onRequestFailed);
    cacheCall.e(cacheRequest);
    // Above API 23 the map is resumed and paused with start/stop; on 23 and below onResume and
    // onPause do it instead.
    if (Build.VERSION.SDK_INT > 23) {
      mapView.onResume();
    }
    ch.syritra.analytics.ScreenTracker.trackScreen(this, "OfflineMap");
    // Updates resume only for a TOUR track that is currently tracking.
    if (tourViewModel != null && tourViewModel.isTracking()) {
      tourViewModel.resumeUpdates();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (Build.VERSION.SDK_INT > 23) {
      // The position is stored only when the map reports one, as the string f_2 produces, under
      // PREF_KEY_MAP_POSITION in PREFS_MAIN; mode 0 is Context.MODE_PRIVATE.
      final MapPosition latestMapPosition = mapView.getCurrentMapPosition();
      if (latestMapPosition != null) {
        getSharedPreferences("PREFS_MAIN", 0).edit().putString(
              "PREF_KEY_MAP_POSITION", new f_2().f(latestMapPosition)).apply();
      }
      mapView.onPause();
    }
    // Updates are paused and the model disconnected on every stop, whether or not tracking is
    // active.
    if (tourViewModel != null) {
      tourViewModel.pauseUpdates();
      tourViewModel.disconnect();
    }
  }

  public void onDownloadStateChanged(final Boolean isDownloading) {
    // Only a true state reloads the tile sets shown on the map; false leaves them as they are.
    if (isDownloading) {
      mapView.setOfflineTilesets(tileCache.getTileSets());
    }
  }

  public void onCloseClicked(final View view) {
    final MapPosition latestMapPosition = mapView.getCurrentMapPosition();
    // REORDER_TO_FRONT brings an existing MapActivity task entry forward rather than stacking a
    // new one, and it receives the current position.
    final Intent data =
          new Intent(this, MapActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    data.putExtra("EXTRA_MAP_POSITION", latestMapPosition);
    startActivity(data);
    overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
    finish();
  }

  @Override
  public void onBackPressed() {
    // With fragments stacked, back is left to the superclass; only an empty stack leaves for
    // MapActivity, just as the close button does.
    if (j0().d0() > 0) {
      super.onBackPressed();
    } else {
      final MapPosition latestMapPosition = mapView.getCurrentMapPosition();
      final Intent data =
            new Intent(this, MapActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
      data.putExtra("EXTRA_MAP_POSITION", latestMapPosition);
      startActivity(data);
      overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
      finish();
    }
  }

  @Override
  public MapPosition getCurrentMapPosition() {
    return mapView.getCurrentMapPosition();
  }

  /**
   * Route, POI, detour, selection and search callbacks of TourSession do nothing on this screen.
   */
  @Override
  public void showTrack(final long trackId, boolean directionArrows) {

  }

  @Override
  public TrackerOverlayHandler getTrackerOverlayHandler() {
    return mapView.getTrackerOverlay();
  }

  @Override
  public void deselectRouteSegment(RouteOverlaySegment routeOverlaySegment) {

  }

  @Override
  public float getRouteSegmentDistance(RouteOverlaySegment routeOverlaySegment) {
    // Segment distances are always reported as 0 here.
    return 0;
  }

  @Override
  public void showDetour(Taldaren detour) {

  }

  @Override
  public void addRouteSegment(RouteOverlaySegment routeOverlaySegment) {

  }

  @Override
  public void removeRouteSegment(RouteOverlaySegment routeOverlaySegment) {

  }

  @Override
  public void setFocusedPois(ArrayList<Integer> focusedPois) {

  }

  @Override
  public void showPhotoPoi(PhotoPoi photoPoi) {

  }

  @Override
  public void showBergsportPois(ArrayList<BergsportPoi> bergsportPois, SwissCoordinate poiCoordinate,
                float distance) {

  }

  @Override
  public MapPosition getPosZoom() {
    return mapView.getPosZoom();
  }

  @Override
  public SwissCoordinate getCenterSwissCoordinate() {
    return mapView.getCenterSwissCoordinate();
  }

  @Override
  public Taldaren getSelectedDetour() {
    // No detour is ever selected on this screen.
    return null;
  }

  @Override
  public void showSearchResult(SearchResultModel searchResult) {
  }

  @Override
  public void showRouteByIdAt(int maaExternalId, Integer seasonId, MobilityType mobilityType, SwissCoordinate coordinate, Float distance) {
  }

  @Override
  public void onContainsChanged(boolean contains) {

  }

  @Override
  public void resetSelection() {
  }

  @Override
  public void hideOverlays() {
  }

  @Override
  public void clearSelection() {
  }

  @Override
  public void refreshMap() {
  }

  @Override
  public void onIndexSelected(int index) {
  }

  @Override
  public void showRouteOverview(RouteOverview route, SwissCoordinate currentTrackerCoordinate, Float bearing) {

  }

  @Override
  public void onGpsModeChanged(GpsMode gpsMode) {
  }

  @Override
  public void showRouteGroup(RouteGroup routeGroup, String image) {

  }

  @Override
  public void onBergsportPoiSelected(BergsportPoi poi, boolean isSelected) {

  }

  @Override
  public void showRoutePois(ArrayList<RouteStageInfo> pois, Long routeId, SwissCoordinate currentTrackerCoordinate,
                float bearing) {
  }

  @Override
  public void showTrackPois(ArrayList<RouteStageInfo> pois, TrackIdentifier currentTrackIdentifier,
                SwissCoordinate currentTrackerCoordinate, float bearing) {
  }

  @Override
  public void onMobilityTypeChanged(int mobilityType) {
  }

  @Override
  public void selectRouteSegment(RouteOverlaySegment routeOverlaySegment) {

  }

  @Override
  public void showRouteTrack(RouteTrack routeTrack) {
  }

  @Override
  public void showRouteSegment(long routeId, int segmentIndex) {
  }

  @Override
  public void showRouteById(int maaExternalId, Integer seasonId, MobilityType mobilityType) {

  }

  @Override
  public void showPhotoPois(List<PhotoPoi> routePhotoPois, int poisCount,
                boolean scrollToTop) {

  }

  @Override
  public void selectTrack(TrackIdentifier trackerIdentifier) {
  }

  @Override
  public void setHighlightedItems(ArrayList<Integer> maaExternalIds,
                ArrayList<Integer> routeStageIndices, ArrayList<Integer> bergsportPoiIndices) {

  }

  @Override
  public void closeDetail() {

  }

  @Override
  public void onOriginChanged(long origin) {

  }

  @Override
  public void hideDetour(Taldaren detour) {

  }

  @Override
  public void injectRoute(MyRouteDetail navigationRoute, Integer initialPosition) {


  }

  @Override
  public void openRoute(long routeId, String coordinateSystem, boolean hasOnlyOneSegment) {

  }

  @Override
  public void onPoiSelected(Poi poi, boolean isSelected) {

  }

  @Override
  public int getSwisstopoZoomLevel() {
    return mapView.getSwisstopoZoomLevel();
  }

  @Override
  public void updateScale(float meter, float yards) {
    // Posted to the UI thread so callers on other threads can update the scale view; it is skipped
    // while scaleView is still null.
    runOnUiThread(() -> {
      if (scaleView != null) {
        scaleView.setScale(Math.round(meter), Math.round(yards));
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // On API 23 and below the map resumes here instead of in onStart.
    if (Build.VERSION.SDK_INT <= 23) {
      mapView.onResume();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // On API 23 and below the map position is saved and the map paused here instead of in onStop.
    if (Build.VERSION.SDK_INT <= 23) {
      final MapPosition latestMapPosition = mapView.getCurrentMapPosition();
      if (latestMapPosition != null) {
        getSharedPreferences("PREFS_MAIN", 0).edit().putString(
              "PREF_KEY_MAP_POSITION", new f_2().f(latestMapPosition)).apply();
      }
      mapView.onPause();
    }
  }
}
