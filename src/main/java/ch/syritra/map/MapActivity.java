/*
 * Runs the main map screen. It wires the map view, the floating buttons, the navigation drawer and
 * a stack of bottom sheets to a set of activity-scoped view models, and it implements the host and
 * callback interfaces that the sheets and the map call back into. Values flow from view models
 * through LiveData observers into the map view and buttons. Map taps come back through callbacks
 * that store the selection in a view model, raise a per-sheet-type selection counter and ask the
 * BottomSheetManager to show a sheet. Closing a sheet goes through requestSheet, which clears map
 * highlights only when that counter falls back to zero. After recreation the view models and the
 * sheet manager restore from the saved bundle, and restoreSheet rebuilds each sheet type from
 * view-model state.
 */
package ch.syritra.map;

import android.Manifest;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import location.sensors.GpsViewModel;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import ch.syritra.R;
import ch.syritra.detail.RouteDetailViewModel;
import ch.syritra.metadata.models.Route;
import ch.syritra.multiselect.MultiSelectViewModel;
import ch.syritra.navigationdrawer.NavigationDrawerFragment;
import ch.syritra.plus.offlinemaps.PlusOfflineMapsViewModel;
import ch.syritra.plus.offlinemaps.PlusOfflineSetInfoViewModel;
import ch.syritra.plus.offlinemaps.migration.MigrationState;
import ch.syritra.plus.offlinemaps.migration.OfflineMapsMigrationFragment;
import ch.syritra.plus.offlinemaps.migration.PlusMigrationViewModel;
import ch.syritra.search.model.SearchResultModel;
import ch.syritra.shared.database.MobilityType;
import ch.syritra.shared.database.MyRoute;
import ch.syritra.shared.database.MyRouteDetail;
import ch.syritra.shared.database.MyRoutePoi;
import ch.syritra.shared.database.PhotoPoi;
import ch.syritra.shared.database.Poi;
import ch.syritra.shared.database.PoiCategory;
import ch.syritra.shared.database.RecordedTrackDetail;
import ch.syritra.shared.database.RegulationArea;
import ch.syritra.shared.database.RouteStageInfo;
import ch.syritra.shared.database.LormeTo;
import ch.syritra.shared.database.Taldaren;
import ch.syritra.shared.map.SwissCoordinate;
import ch.syritra.shared.map.TrackerLayerInterface;
import ch.syritra.shared.tracker.TrackIdentifier;
import ch.syritra.shared.tracker.TrackIdentifierType;
import ch.syritra.shared.tracker.Tracker;
import ch.syritra.shared.tracker.TrackerSummary;
import ch.syritra.shared.tracker.matching.MapMatchingStatus;
import ch.syritra.shared.tracker.matching.MapMatchingStatusType;
import ch.syritra.views.ScaleView;
import ch.syritra.views.map.ChmobMapView;
import ch.ubique.geo.tracking.TrackingLocationService;

import app.bottomsheet.BottomSheetManager;
import bottomsheet.LocationPermissionLevel;
import bottomsheet.LocationPermissions;
import app.bottomsheet.MapIcons;
import app.bottomsheet.MapInteractionInterface;
import app.bottomsheet.MobilityResources;
import bottomsheet.SmartDrawingLayerCallback;
import app.util.SmartDrawingLayerInteraction;
import app.main.MapController;
import mapinteraction.MapInteraction;
import bottomsheet.TrackingRecovery;

import app.bottomsheet2.BottomSheetHostFragment;
import app.bottomsheet2.BottomSheetLayout;
import app.bottomsheet2.BottomSheetState;
import app.bottomsheet2.BottomSheetType;

import app.tour.poi.CylaViaPoiFragment;
import app.tracking.PlusTrackDetailFragment;
import app.tourdetail.TourDetailFragment;
import app.availability.AvailabilityViewModel;
import app.metadata.LegacyMetadataViewModel;
import app.metadata.MetadataRepository;
import app.di.SplashFragment;
import app.loader.JsonLoader;
import app.loader.VoidLoader;
import app.login.PlusDialogPrefs;
import app.login.TokenStorage;
import app.login.TourTrackViewModel;
import app.map.environment.UserDatabaseHolder;
import app.map.environment.EnvironmentCache;
import app.tracker.MapMatchingErrorFragment;
import app.tracker.TrackUploadManager;
import app.tracker.TrackerCoordinateUtils;
import app.tracker.TrackerDatabaseHolder;
import app.tracker.TrackerViewModel;

import map.DataLoaderErrorCallback;
import map.MapMetadataProvider;

import network.ErrorDialogs;
import network.NetworkUtils;

import offlinemaps.data.OfflineDataRepository;
import offlinemaps.RouteId;
import offlinemaps.RouteInfo;
import offlineselection.OfflineSelection;

import views.ErrorDialogFragment;
import views.BottomRegisterView;

import app.route.RouteWithIcon;
import buttons.ButtonAnchor;
import buttons.ButtonVisibilityEntry;
import buttons.ButtonVisibilityManager;
import androidx.transition.TransitionManager;
import analytics.Analytics;
import app.tracking2.TrackingState;
import app.tracking2.LocationState;
import app.tracking2.TrackingStatus;
import http.HttpRequest;
import app.loader.ApiException;
import errors.CancelledException;
import tour.sync.TourUploadManager;
import planner.SmartDrawingSheet;
import app.bottomsheet.LightStatusBarFragment;
import android.LifecycleOwnerExtensionsKt;
import ch.syritra.extensions.LocalizedStringExtensionsKt;

import ch.syritra.shared.map.GpsMode;
import io.ralmetra.mapscore.shared.map.coordinates.Coord;
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord;
import io.ralmetra.offlinemap.offline.DataUpToDateInfo;
import io.ralmetra.offlinemap.offline.OfflineData;
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTour;
import io.ralmetra.smartdrawing.smartdrawing.SmartDrawingTourType;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MapActivity extends MapActivityBase
        implements
        BottomSheetManager.Host,
        MapInteractionInterface,
        SmartDrawingLayerCallback,
        SmartDrawingLayerInteraction,
        MapController,
        MapInteraction {

    /**
     * Also used as the provider name of the fresh Location that onGpsEnabledChanged hands to the
     * map when permission is lost.
     */
    private static final String LOG_TAG = MapActivity.class.getName();
    /**
     * Shared ErrorDialogs singleton that shows the request, exception, network and map-matching
     * error dialogs for this screen.
     */
    private final ErrorDialogs appConfig = ErrorDialogs.INSTANCE;

    private boolean isResumed = false;

    /**
     * offlineManager, mapMetadataProvider and mapUpdateChecker are never assigned in this class.
     * onCreate dereferences the first two and onStart dereferences the third, so all three must be
     * set before those callbacks run or they throw.
     */
    public OfflineDataRepository offlineManager;
    public MetadataRepository offlineMapsConfig;
    javax.inject.Provider<MapMetadataProvider> mapMetadataProvider;
    TourUploadManager mapUpdateChecker;

    private ViewGroup bottomSheetContainer;
    private ViewGroup mapButtonContainer;
    private ConstraintLayout bottomRegisterContainer;
    /**
     * Built only at the end of onCreate. applyButtonsVisibility can run before that, which is why
     * it null-checks this field.
     */
    private ButtonVisibilityManager buttonVisibilityManager;

    private ChmobMapView mapView;
    /**
     * Owns the bottom-sheet stack. Almost every user action here ends in a show, remove or pop
     * call on it. Its state is saved in onSaveInstanceState and restored in onCreate after the
     * view models have restored theirs.
     */
    private BottomSheetManager fragmentNavigator;
    private View navigationDrawer;
    private ImageButton mapButtonLayers;
    private ImageButton mapButtonSearch;
    private ImageButton mapButtonChmob;
    private ImageButton mapButtonLocation;
    private ImageView statusInfoDot;
    private View mapButtonLocationSearching;
    private ScaleView scaleView;
    /**
     * Last top system-window inset seen by onApplyInsets. It is overwritten each time insets are
     * dispatched to the drawer layout.
     */
    private int statusBarInsetTop;
    private int mapPaddingBottom = 0;

    private BottomRegisterView hikingButton;
    private BottomRegisterView plusButton;
    private DrawerLayout drawerLayout;

    /**
     * All of these come from the activity-scoped ViewModelProvider in onCreate, so they survive
     * configuration changes. mapViewModel, routeDetailViewModel, multiSelectViewModel and
     * recordedTrackViewModel also round-trip through the saved-instance bundle.
     */
    private MapViewModel mapViewModel;
    private MultiSelectViewModel multiSelectViewModel;
    private RouteDetailViewModel routeDetailViewModel;
    private TourTrackViewModel recordedTrackViewModel;
    private GpsViewModel locationViewModel;
    private PlusOfflineMapsViewModel plusOfflineMapsViewModel;
    private PlusOfflineSetInfoViewModel plusOfflineSetInfoViewModel;
    private PlusMigrationViewModel plusMigrationViewModel;

    private LegacyMetadataViewModel mapInfoViewModel;
    private TrackerViewModel trackerViewModel;
    private AvailabilityViewModel sessionViewModel;

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance of this activity in the task to
     * the front instead of starting a new one. That instance then receives the intent in
     * onNewIntent, which is where a map position extra is applied.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MapActivity.class) //
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    /**
     * Registered in onCreate with the activity as lifecycle owner. It consumes back presses while
     * bottom sheets are open and otherwise steps aside for the default handling.
     */
    private final OnBackPressedCallback backPressCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // The last entry of getFragments is taken as the topmost fragment. If it is a
            // bottom-sheet host, only the top sheet is popped. A fullscreen fragment added by
            // postMapEvent is not such a host, so it falls through to the default back handling,
            // which pops its back-stack entry.
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            Fragment last = fragments.get(fragments.size() - 1);
            if (last instanceof BottomSheetHostFragment) {
                fragmentNavigator.popTopSheet();
            } else {
                // The callback disables itself first so that super.onBackPressed reaches the
                // dispatcher's default behaviour instead of calling back into this callback.
                // onStart enables it again whenever the activity comes back to the foreground.
                backPressCallback.setEnabled(false);
                MapActivity.super.onBackPressed();
            }
        }
    };

    /**
     * These small appliers give callbacks that may arrive off the UI thread a method to post to
     * the map view's queue; setElevationProgress, setTourDetailActive and showPoi use them.
     */
    private void applyTourScrubberProgress(Double progress) {
        mapView.setTourScrubberProgress(progress);
    }

    private void applyTourInteractive(boolean interactive) {
        mapView.setTourInteractive(interactive);
    }

    private void updateTourPoint(int pointIndex, Coord coord) {
        mapView.setNewPhotoPoi(pointIndex, coord);
    }

    /**
     * The order inside onCreate matters. View models must exist and restore their state before
     * anything observes them. The map view must be found before observers feed it. The sheet
     * manager must exist before the recovery branch opens the tracking sheet. The button
     * visibility manager is built last, after every button it lists has been looked up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Window window = getWindow();
        if (window != null) {
            // Replaces the theme's window background with the fixed grey_07 colour.
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.grey_07)));
        }

        getOnBackPressedDispatcher().addCallback(this, backPressCallback);

        // The view models are restored from the bundle only when the activity is being recreated.
        // On a fresh start they keep whatever state their constructors give them.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        mapViewModel = viewModelProvider.get(MapViewModel.class);
        locationViewModel = viewModelProvider.get(GpsViewModel.class);
        routeDetailViewModel = viewModelProvider.get(RouteDetailViewModel.class);
        multiSelectViewModel = viewModelProvider.get(MultiSelectViewModel.class);
        recordedTrackViewModel = viewModelProvider.get(TourTrackViewModel.class);
        plusOfflineMapsViewModel = viewModelProvider.get(PlusOfflineMapsViewModel.class);
        plusOfflineSetInfoViewModel = viewModelProvider.get(PlusOfflineSetInfoViewModel.class);
        plusMigrationViewModel = viewModelProvider.get(PlusMigrationViewModel.class);
        trackerViewModel = viewModelProvider.get(TrackerViewModel.class);
        sessionViewModel = viewModelProvider.get(AvailabilityViewModel.class);
        mapInfoViewModel = viewModelProvider.get(LegacyMetadataViewModel.class);
        if (savedInstanceState != null) {
            mapViewModel.restoreState(savedInstanceState);
            routeDetailViewModel.restoreState(savedInstanceState);
            multiSelectViewModel.restoreState(savedInstanceState);
            recordedTrackViewModel.restoreState(savedInstanceState);
        }
        // Runs on every creation. Whether the database file at the legacy path exists, and how it
        // is deleted, is left to the view model.
        mapInfoViewModel.removeLegacyMetadataDatabase(LegacyMetadataViewModel.getLegacyDbPath(this));

        // an unfinished recording without a running service is recovered instead of showing the splash screen
        boolean hasIncompleteTrack = Tracker.hasIncompleteTrackData(TrackerCoordinateUtils.tempDatabasePath(this))
                && !trackerViewModel.isServiceRunning();
        // The splash fragment is shown only on a fresh start, so a rotation does not bring it
        // back. When an unfinished recording is found, the recovery branch further down opens the
        // tracking sheet instead.
        if (savedInstanceState == null && !hasIncompleteTrack) {
            showStartFragment();
        }

        mapButtonContainer = findViewById(R.id.map_button_container);
        mapView = findViewById(R.id.map_view);
        mapView.registerLifecycle(getLifecycle());
        // get() is called once per creation, and the resulting provider is handed to the map view
        // for its lifetime.
        mapView.setMapMetadataProvider(mapMetadataProvider.get());
        MapPreferences preferences = MapPreferences.Companion.get(this);
        // This reads back the JSON that onStop stored. Malformed JSON is sent to Crashlytics, with
        // the raw string attached as a custom key, and the map keeps its initial position. A
        // parsed position whose coordinate is null is ignored the same way.
        String mapPositionJson = preferences.consumeMapPosition();
        if (mapPositionJson != null) {
            try {
                MapPosition mapPosition = new Gson().fromJson(mapPositionJson, MapPosition.class);
                if (mapPosition != null && mapPosition.getCoord() != null) {
                    mapView.setMapPosition(mapPosition, false);
                }
            } catch (JsonSyntaxException e) {
                FirebaseCrashlytics.getInstance().setCustomKey("MapPosition JSON", mapPositionJson);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // Each emitted map event is a function. bindMapView invokes it with the current map view.
        mapViewModel.getMapEventsLiveData().observe(this, this::bindMapView);
        // The analytics user properties are reported only once. The flag is persisted in
        // MapPreferences, so later creations skip this block.
        if (!preferences.isAnalyticsUserPropertiesInitialized()) {
            reportUserProperties(this);
            preferences.setAnalyticsUserPropertiesInitialized(true);
        }
        mapView.setMapInteractionInterface(this);
        mapView.setSmartDrawingLayerCallback(this);
        // A loader error on the map only ever sets data availability to false here; nothing in
        // this class sets it back to true.
        mapView.setDataLoaderErrorCallback(new DataLoaderErrorCallback() {
            @Override
            public void onError() {
                mapViewModel.setMapDataAvailable(false);
            }
        });

        bottomRegisterContainer = findViewById(R.id.bottom_register_container);
        // Hiking gets the high register elevation and plus the low one, so where the two tabs
        // meet, the hiking tab draws above the plus tab.
        hikingButton = new BottomRegisterView(this, R.drawable.bttn_wanderland,
                R.string.activity_type_title_hiking, getColor(R.color.bg_wandern));
        hikingButton.setElevation(getResources().getDimension(R.dimen.bottom_register_elevation_high));
        hikingButton.setOnClickListener(this::onHikingClick);
        plusButton = new BottomRegisterView(this, R.drawable.ic_schweiz_mobil_plus);
        plusButton.setBackgroundResource(R.drawable.bg_register_map_chplus);
        plusButton.setElevation(getResources().getDimension(R.dimen.bottom_register_elevation_low));
        plusButton.setOnClickListener(this::onPlusClick);
        bottomRegisterContainer.addView(hikingButton);
        bottomRegisterContainer.addView(plusButton);

        // The update badge is created in code. A freshly created ImageView has no layout params
        // yet, so the first branch builds square params of icon_size_offline_map_update. The badge
        // starts INVISIBLE so that it keeps its layout space for the constraints below.
        ImageView offlineUpdateIcon = new ImageView(this);
        offlineUpdateIcon.setId(View.generateViewId());
        offlineUpdateIcon.setImageBitmap(MapIcons.createMobilityBitmap(this, null));
        int iconSize = getResources().getDimensionPixelSize(R.dimen.icon_size_offline_map_update);
        ViewGroup.LayoutParams layoutParams = offlineUpdateIcon.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(iconSize, iconSize);
        } else {
            layoutParams.width = iconSize;
            layoutParams.height = iconSize;
        }
        offlineUpdateIcon.setLayoutParams(layoutParams);
        offlineUpdateIcon.setVisibility(View.INVISIBLE);
        bottomRegisterContainer.addView(offlineUpdateIcon);

        // The set is cloned from the container so that constraints coming from the layout are
        // kept. Hiking sits at the bottom-start corner and plus sits directly to its right. The
        // badge's top-end corner is aligned with plus's top-end corner, and then pulled outward by
        // negative margins of spacing_medium_smaller, so it sticks out past that corner by that
        // amount on both axes.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(bottomRegisterContainer);
        constraintSet.connect(hikingButton.getId(), ConstraintSet.BOTTOM, bottomRegisterContainer.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(hikingButton.getId(), ConstraintSet.START, bottomRegisterContainer.getId(), ConstraintSet.START);
        constraintSet.connect(plusButton.getId(), ConstraintSet.BOTTOM, bottomRegisterContainer.getId(), ConstraintSet.BOTTOM);
        constraintSet.connect(plusButton.getId(), ConstraintSet.START, hikingButton.getId(), ConstraintSet.END);
        constraintSet.connect(offlineUpdateIcon.getId(), ConstraintSet.END, plusButton.getId(), ConstraintSet.END);
        constraintSet.connect(offlineUpdateIcon.getId(), ConstraintSet.TOP, plusButton.getId(), ConstraintSet.TOP);
        int iconOffset = getResources().getDimensionPixelSize(R.dimen.spacing_medium_smaller);
        constraintSet.setMargin(offlineUpdateIcon.getId(), ConstraintSet.END, -iconOffset);
        constraintSet.setMargin(offlineUpdateIcon.getId(), ConstraintSet.TOP, -iconOffset);
        constraintSet.applyTo(bottomRegisterContainer);

        scaleView = findViewById(R.id.scale);
        mapViewModel.getMobilityTypeLiveData().observe(this, this::onMobilityTypeChanged);
        // The badge visibility follows the up-to-date info of the offline set; see
        // updateOfflineUpdateIcon for which values show it.
        plusOfflineSetInfoViewModel.getDataUpToDate().observe(this, info -> updateOfflineUpdateIcon(offlineUpdateIcon, info));
        plusMigrationViewModel.getLiveState().observe(this, this::onMigrationStateChanged);
        // The first refresh of the offline set info is posted 250 ms later on the map view's
        // queue. onMigrationStateChanged triggers another refresh when a migration finishes.
        mapView.postDelayed(this::refreshOfflineSetInfo, 250L);
        // Each layer flag in the view model maps one to one onto a map layer setter. LiveData
        // delivers the current value to an observer once the activity is started, so layer choices
        // survive a recreation without extra code.
        mapViewModel.getPoisLayerVisibility(PoisLayer.POIS_SERVICES).observe(this, this::applyServicesLayer);
        mapViewModel.getPoisLayerVisibility(PoisLayer.POIS_TRANSPORT).observe(this, this::applyTransportLayer);
        mapViewModel.getPoisLayerVisibility(PoisLayer.POIS_HOTELS).observe(this, this::applyHotelLayer);
        mapViewModel.getPoisLayerVisibility(PoisLayer.HERDDOGS).observe(this, this::applyHerdenschutzLayer);
        mapViewModel.getPoisLayerVisibility(PoisLayer.SLOPE).observe(this, this::applyHangneigungLayer);
        mapViewModel.getPoisLayerVisibility(PoisLayer.SWISSPARKS).observe(this, this::applySwissparksLayer);
        mapViewModel.getPoisLayerVisibility(PoisLayer.WILDLIFE).observe(this, this::applyWildschutzLayer);
        mapViewModel.getPoisLayerVisibility(PoisLayer.ROUTE_PHOTOS).observe(this, this::applyRoutePhotosLayer);
        mapViewModel.getPoisLayerVisibility(PoisLayer.ROUTE_ICONS).observe(this, this::applyRouteIconsLayer);
        mapViewModel.getPoisLayerVisibility(PoisLayer.DETOURS).observe(this, this::applyUmleitungenLayer);

        mapButtonLayers = findViewById(R.id.map_button_layers);
        mapButtonLayers.setOnClickListener(this::onLayersClick);
        mapButtonSearch = findViewById(R.id.map_button_search);
        mapButtonSearch.setOnClickListener(this::onSearchClick);
        mapButtonChmob = findViewById(R.id.map_button_chmob);
        statusInfoDot = findViewById(R.id.status_info_dot);
        navigationDrawer = findViewById(R.id.navigation_drawer);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Insets are taken from the drawer layout. onApplyInsets pads the drawer content so it
        // stays clear of the system bars.
        drawerLayout.setOnApplyWindowInsetsListener(this::onApplyInsets);
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
        drawerLayout.setScrimColor(getColor(R.color.black_shadow_navigation_drawer));
        mapButtonChmob.setOnClickListener(this::onMenuClick);
        mapButtonLocation = findViewById(R.id.map_button_location);
        mapButtonLocationSearching = findViewById(R.id.map_button_location_searching);
        mapButtonLocation.setOnClickListener(this::onLocationClick);

        // Location, compass heading and GPS mode all flow from the view model into the map view.
        // The icon state drives both the location button icon and the separate searching view.
        locationViewModel.getIconState().observe(this, this::updateLocationButton);
        locationViewModel.getLocation().observe(this, mapView::setGpsLocation);
        locationViewModel.getCompassLive().observe(this, mapView::setGpsHeading);
        locationViewModel.getGpsMode().observe(this, this::applyGpsMode);
        locationViewModel.getHasPermission().observe(this, this::onGpsEnabledChanged);
        // A GPS mode change made by the map itself, for example through a gesture, is fed back
        // into the view model by onMapGpsModeChanged.
        mapView.setOnGpsModeChangedListener(this::onMapGpsModeChanged);
        locationViewModel.getPermissionRequest().observe(this, this::onPermissionRequested);
        // The view model emits a PendingIntent when the system needs to resolve location settings.
        // startLocationIntent launches it.
        locationViewModel.getPendingIntent().observe(this, this::startLocationIntent);

        bottomSheetContainer = findViewById(R.id.bottom_sheet_container);
        // The manager needs the activity twice, as context and as host, and it needs the container
        // view, which is why it is created only after findViewById. Its own saved state is
        // restored after the view models, so the restore methods it triggers can read view-model
        // data.
        fragmentNavigator = new BottomSheetManager(this, this, getSupportFragmentManager(), bottomSheetContainer);
        if (savedInstanceState != null) {
            fragmentNavigator.restoreState(savedInstanceState);
        }

        // The tracking button's icons follow the tracker view model state. Its visibility follows
        // the process-wide TrackingStatus instead, so the button stays hidden only while that
        // status is NOT_RUNNING.
        FrameLayout trackingButton = findViewById(R.id.map_button_tracking);
        ImageView trackingIconMain = findViewById(R.id.map_button_tracking_icon_main);
        ImageView trackingIconGlow = findViewById(R.id.map_button_tracking_icon_glow);
        trackingButton.setOnClickListener(this::onTrackingClick);
        trackerViewModel.getStateLive().observe(this, state -> updateTrackingButton(trackingIconGlow, trackingIconMain, state));
        TrackingStatus.INSTANCE.getTrackingState().observe(this, state -> updateTrackingButtonVisibility(trackingButton, state));
        trackerViewModel.getMatchingStatus().observe(this, this::onMapMatchingStatus);

        // In recovery mode the tracker is flagged as recovering, TrackingRecovery reloads the
        // unfinished recording and the tracking sheet opens. The update-info and migration checks
        // run only on a fresh start without recovery.
        if (hasIncompleteTrack) {
            trackerViewModel.setRecovering(true);
            TrackingRecovery.INSTANCE.recover(this);
            showTracking();
        } else if (savedInstanceState == null) {
            checkAppVersion(preferences);
            showOfflineMigration();
        }

        // The offline manager is initialised before the map receives its inner manager and before
        // offline area data is observed.
        offlineManager.initializeOfflineManager(this);
        mapView.setOfflineManager(offlineManager.getOfflineManager());
        plusOfflineMapsViewModel.getOfflineData().observe(this, this::onOfflineAreasChanged);

        // Each entry pairs a view with a screen edge anchor and a visibility predicate for
        // ButtonVisibilityManager. The static predicates always answer true. The instance
        // predicates read current state: tracker state, location icon state and the layers and
        // search flags of the UI state.
        ArrayList<ButtonVisibilityEntry> buttons = new ArrayList<>();
        buttons.add(new ButtonVisibilityEntry(mapButtonChmob, ButtonAnchor.LEFT, MapActivity::isMenuButtonVisible));
        buttons.add(new ButtonVisibilityEntry(statusInfoDot, ButtonAnchor.LEFT, MapActivity::isStatusInfoDotVisible));
        buttons.add(new ButtonVisibilityEntry(mapButtonLayers, ButtonAnchor.RIGHT, this::isLayersButtonVisible));
        buttons.add(new ButtonVisibilityEntry(mapButtonSearch, ButtonAnchor.RIGHT, this::isSearchButtonVisible));
        buttons.add(new ButtonVisibilityEntry(mapButtonLocation, ButtonAnchor.RIGHT, MapActivity::isLocationButtonVisible));
        buttons.add(new ButtonVisibilityEntry(mapButtonLocationSearching, ButtonAnchor.RIGHT, this::isLocationSearching));
        buttons.add(new ButtonVisibilityEntry(trackingButton, ButtonAnchor.RIGHT, this::isTrackingActive));
        buttons.add(new ButtonVisibilityEntry(bottomRegisterContainer, ButtonAnchor.LEFT, MapActivity::isRegisterContainerVisible));
        buttons.add(new ButtonVisibilityEntry(navigationDrawer, ButtonAnchor.LEFT, MapActivity::isNavigationDrawerVisible));
        buttons.add(new ButtonVisibilityEntry(bottomSheetContainer, ButtonAnchor.BOTTOM, MapActivity::isBottomSheetVisible));
        buttonVisibilityManager = new ButtonVisibilityManager(buttons);
        // Posted so that it runs after this creation pass. It re-applies a fullscreen state that
        // the view model kept across recreation.
        mapView.post(this::restoreFullscreenState);

        // A restored tour takes priority over a restored track. A track that is still pending
        // upload is not redrawn; its state is cleared. A downloaded track is loaded and drawn. If
        // loading returns null, an empty segment list with length 0.0 is set under the same
        // DOWNLOADED identifier.
        Long tourId = recordedTrackViewModel.getTourId();
        Long trackId = recordedTrackViewModel.getTrackId();
        Boolean trackPending = recordedTrackViewModel.getTrackPending();
        if (tourId != null) {
            mapView.showTour(tourId, false);
        } else if (trackId != null && trackPending != null) {
            if (trackPending) {
                recordedTrackViewModel.clearTrackState();
            } else {
                RecordedTrackDetail detail = trackerViewModel.loadRecordedTrack(this, trackId);
                if (detail != null) {
                    mapView.getTrackerOverlayHandler()
                            .setSegments(TrackerCoordinateUtils.toTrackerCoordinateLists(detail), true, true,
                                    new TrackIdentifier(TrackIdentifierType.DOWNLOADED, trackId), detail.getLength());
                } else {
                    mapView.getTrackerOverlayHandler()
                            .setSegments(new ArrayList<>(), true, true,
                                    new TrackIdentifier(TrackIdentifierType.DOWNLOADED, trackId), 0.0);
                }
            }
        }
        sessionViewModel.getLoginRequiredLiveData().observe(this, this::setStatusInfoVisible);
        // The UI state is collected only while the activity is at least started. Each value goes
        // through onButtonStateChanged.
        LifecycleOwnerExtensionsKt.collectWhenStarted(this, mapViewModel.getUiState(), this::onButtonStateChanged);
    }

    /**
     * Only a Finished migration state triggers a refresh. Other states are ignored here.
     */
    private void onMigrationStateChanged(MigrationState migrationState) {
        if (migrationState instanceof MigrationState.Finished) {
            plusOfflineSetInfoViewModel.refresh();
        }
    }

    private void refreshOfflineSetInfo() {
        plusOfflineSetInfoViewModel.refresh();
    }

    /**
     * The badge shows for UPDATE_AVAILABLE, OUT_DATED and URL_CHANGED. Any other value, including
     * null, hides it with INVISIBLE so that the constraint layout keeps its space.
     */
    private static void updateOfflineUpdateIcon(ImageView icon, DataUpToDateInfo info) {
        boolean updateAvailable = info == DataUpToDateInfo.UPDATE_AVAILABLE
                || info == DataUpToDateInfo.OUT_DATED
                || info == DataUpToDateInfo.URL_CHANGED;
        icon.setVisibility(updateAvailable ? View.VISIBLE : View.INVISIBLE);
    }

    private static boolean isMenuButtonVisible() {
        return true;
    }

    private static boolean isStatusInfoDotVisible() {
        return true;
    }

    private static boolean isRegisterContainerVisible() {
        return true;
    }

    /**
     * Any value other than IDLE counts as active, so a null state before the first emission also
     * counts as active.
     */
    private boolean isTrackingActive() {
        return this.trackerViewModel.getStateLive().getValue() != LocationState.IDLE;
    }

    private static boolean isLocationButtonVisible() {
        return true;
    }

    private boolean isLocationSearching() {
        return this.locationViewModel.getIconState().getValue() == GpsViewModel.CompassState.SEARCHING;
    }

    private static boolean isBottomSheetVisible() {
        return true;
    }

    /**
     * The uncast value of the UI state is read and cast to MapControlsViewState. This assumes the
     * state flow always holds that type.
     */
    private boolean isSearchButtonVisible() {
        return ((MapControlsViewState) mapViewModel.getUiState().getValue()).getShowSearchButton();
    }

    private static boolean isNavigationDrawerVisible() {
        return true;
    }

    private boolean isLayersButtonVisible() {
        return ((MapControlsViewState) mapViewModel.getUiState().getValue()).getShowLayersButton();
    }

    /**
     * When the view model says the controls are visible there is nothing to restore. Otherwise the
     * buttons are hidden through the manager and the map is put back into fullscreen.
     */
    private void restoreFullscreenState() {
        if (mapViewModel.getMapControlsVisible()) {
            return;
        }
        buttonVisibilityManager.applyVisibility(false);
        mapView.setFullscreen(true, false);
    }

    private void clearMapOverlays() {
        mapView.clearNewPhotoPoi();
    }

    /**
     * Runs on the thread started in handleUnauthorized. IO and cancellation failures are only
     * logged, so the local logout goes ahead whether or not the server call succeeds.
     */
    private static void sendLogoutRequest(VoidLoader loader) {
        try {
            loader.load();
        } catch (IOException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        } catch (CancelledException ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
        }
    }

    /**
     * sends a logout request and clears the local user data
     */
    @Override
    public void handleUnauthorized(ApiException exception, boolean authRequired) {
        // Sheets are always cleared. Everything else runs only when the environment provides a
        // non-empty logout URL; otherwise the stored token and user data stay untouched.
        fragmentNavigator.clearSheets(false);
        String logoutUrl = EnvironmentCache.getEnvironmentManager(this).logoutUrl();
        if (logoutUrl != null && !logoutUrl.isEmpty()) {
            // The token is read before clearToken runs, so the logout request still carries it in
            // its Authorization header.
            String token = TokenStorage.getStoredToken(this);
            HttpRequest request = new HttpRequest(logoutUrl);
            request.addHeader("Authorization", token);
            VoidLoader loader = new VoidLoader(request);
            // The logout request runs on a plain background thread, fire and forget. The local
            // cleanup below does not wait for it.
            new Thread(() -> sendLogoutRequest(loader)).start();
            TokenStorage.clearToken();
            // The drawer fragment is looked up by id and cast directly, so it must be present in
            // the layout whenever this branch runs.
            NavigationDrawerFragment drawer = ((NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer_fragment));
            drawer.updateLoginState(false);
            // My routes are replaced with three empty lists. The tour, track and tracker overlay
            // are reset, and the stored start page of the plus dialog is cleared.
            UserDatabaseHolder.getInstance(this).getUserDatabase().updateMyRoutes(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            recordedTrackViewModel.clearTourId();
            mapView.resetTourSelection();
            recordedTrackViewModel.clearTrackState();
            getTrackerOverlayHandler().reset();
            PlusDialogPrefs.Companion.get(this).clearStartFragment();
            // With an exception, the request error dialog is shown, and its dismiss action opens
            // the login only when authRequired is set. Without an exception, the login sheet is
            // shown directly, and only when authRequired is set.
            if (exception != null) {
                appConfig.showRequestError(exception, getSupportFragmentManager(), LOG_TAG, authRequired ? ErrorDialogFragment.DismissAction.SHOW_LOGIN : null);
            } else if (authRequired) {
                fragmentNavigator.showPlusLogin(null);
            }
        }
    }

    private void showStartFragment() {
        // The splash fragment is committed synchronously and without animation. It is therefore in
        // place before the rest of onCreate sets up the map.
        getSupportFragmentManager().beginTransaction() //
                .setCustomAnimations(0, 0)
                .replace(R.id.splashscreen_holder, SplashFragment.newInstance()) //
                .commitNow();
    }

    /**
     * An ApiException with status 401 goes to handleUnauthorized with authRequired false and shows
     * no further dialog. Other ApiExceptions show the exception dialog. Anything else is treated
     * as a network error.
     */
    private void handleException(Exception throwable) {
        if (throwable instanceof ApiException) {
            ApiException error = (ApiException) throwable;
            if (error.getStatusCode() == 401) {
                handleUnauthorized(error, false);
                return;
            }
            appConfig.showException(error, getSupportFragmentManager(), LOG_TAG);
        } else {
            appConfig.showNetworkError(this, getSupportFragmentManager(), LOG_TAG);
        }
    }

    /**
     * The version code comes from the package manager. If it cannot be read, the method stops and
     * neither update info nor migration is shown from here.
     */
    private void checkAppVersion(MapPreferences preferences) {
        Integer appVersionCode;
        try {
            appVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersionCode = null;
        }
        if (appVersionCode == null) {
            return;
        }
        String message = getString(R.string.update_info_text);
        // An empty update_info_text resource switches the update info off entirely. The method
        // then returns without calling showOfflineMigration; onCreate calls that method itself
        // right after this one.
        if (message.isEmpty()) {
            return;
        }
        // When the stored version differs from the current one, the update info sheet is shown.
        // When they are equal, the migration dialog is checked instead.
        if (preferences.getUpdateInfoVersionShown() != appVersionCode.intValue()) {
            fragmentNavigator.showUpdateInfo(null);
        } else {
            showOfflineMigration();
        }
    }

    /**
     * onCreate can reach this method twice in a row, once through checkAppVersion and once
     * directly. showNow commits synchronously, so the tag lookup finds the first dialog and no
     * second one is added.
     */
    @Override
    public void showOfflineMigration() {
        if (plusMigrationViewModel.needsMigration(this)
                && getSupportFragmentManager().findFragmentByTag(OfflineMapsMigrationFragment.class.getCanonicalName()) == null) {
            OfflineMapsMigrationFragment.create().showNow(
                    getSupportFragmentManager(),
                    OfflineMapsMigrationFragment.class.getCanonicalName());
        }
    }

    /**
     * A null result is ignored. Otherwise the uploaded track is fetched from the server by its
     * serverId. The result goes to saveRecordedTrack, and failures go to handleException.
     */
    private void onRecordedTrackEvent(TrackUploadManager.UploadResult result) {
        if (result != null) {
            NetworkUtils.loadRecordedTrack(
                    this,
                    result.serverId,
                    (recordedTrackDetail, jsonLoader) -> saveRecordedTrack(result, recordedTrackDetail, jsonLoader),
                    this::handleException
            );
        }
    }

    /**
     * The downloaded detail is upserted into the user database. If the view model shows a pending
     * track whose local id equals result.trackId, it is switched to the server id and marked not
     * pending. For example, pending local track 7 uploaded as server id 42 changes from (7,
     * pending) to (42, not pending). Any other displayed track is left alone, and the view model
     * is refreshed either way.
     */
    private void saveRecordedTrack(TrackUploadManager.UploadResult result, RecordedTrackDetail recordedTrackDetail, JsonLoader loader) {
        UserDatabaseHolder.getInstance(this).getUserDatabase().upsertRecordedTrackDetail(recordedTrackDetail);
        Boolean pending = recordedTrackViewModel.getTrackPending();
        Long currentServerId = recordedTrackViewModel.getTrackId();
        if (pending != null && currentServerId != null) {
            if (pending && result.trackId == currentServerId.longValue()) {
                recordedTrackViewModel.setTrackId(result.serverId);
                recordedTrackViewModel.setTrackPending(Boolean.FALSE);
            }
        }
        recordedTrackViewModel.refresh();
    }

    /**
     * Applies one map event from the view model to the map view passed in. The map view serves as
     * the event target.
     */
    private void bindMapView(kotlin.jvm.functions.Function1<MapEvent, kotlin.Unit> binding) {
        binding.invoke(this.mapView);
    }

    /**
     * The layer setters unbox the Boolean, so a null visibility value would throw here.
     */
    private void applyHerdenschutzLayer(Boolean isVisible) {
        mapView.setLayerHerdenschutzEnabled(isVisible);
    }

    private void applyHangneigungLayer(Boolean isVisible) {
        mapView.setLayerHangneigungEnabled(isVisible);
    }

    private void applySwissparksLayer(Boolean isVisible) {
        mapView.setLayerSwissparksEnabled(isVisible);
    }

    private void applyWildschutzLayer(Boolean isVisible) {
        mapView.setLayerWildschutzEnabled(isVisible);
    }

    private void applyRoutePhotosLayer(Boolean isVisible) {
        mapView.setRoutePhotosEnabled(isVisible);
    }

    private void applyRouteIconsLayer(Boolean isVisible) {
        mapView.setRouteIconsEnabled(isVisible);
    }

    private void applyUmleitungenLayer(Boolean isVisible) {
        mapView.setLayerUmleitungenEnabled(isVisible);
    }

    private void applyTransportLayer(Boolean isVisible) {
        mapView.setLayerPoiTransportEnabled(isVisible);
    }

    private void applyHotelLayer(Boolean isVisible) {
        mapView.setLayerPoiUebernachtenEnabled(isVisible);
    }

    private void applyServicesLayer(Boolean isVisible) {
        mapView.setLayerPoiServiceEnabled(isVisible);
    }

    /**
     * GONE, unlike INVISIBLE, frees the dot's layout space when no login is required.
     */
    private void setStatusInfoVisible(Boolean visible) {
        statusInfoDot.setVisibility(visible.booleanValue() ? View.VISIBLE : View.GONE);
    }

    /**
     * Only FOLLOW_AND_TURN keeps the screen on. Switching to any other mode clears the flag again.
     */
    private void applyGpsMode(GpsMode gpsMode) {
        if (gpsMode == GpsMode.FOLLOW_AND_TURN) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        mapView.setGpsMode(gpsMode);
    }

    /**
     * SEARCHING blanks the button's own icon and shows the separate searching view on top. Every
     * other state hides that view again.
     */
    private void updateLocationButton(GpsViewModel.CompassState gpsMode) {
        switch (gpsMode) {
            case PASSIVE:
                mapButtonLocation.setImageResource(R.drawable.ic_icn_location);
                break;
            case SEARCHING:
                mapButtonLocation.setImageResource(android.R.color.transparent);
                break;
            case FOLLOW:
                mapButtonLocation.setImageResource(R.drawable.ic_icn_location_filled);
                break;
            case FOLLOW_AND_COMPASS:
                mapButtonLocation.setImageResource(R.drawable.ic_icn_location_on_rotatable_map_filled);
                break;
            default:
                break;
        }
        mapButtonLocationSearching.setVisibility(gpsMode == GpsViewModel.CompassState.SEARCHING ? View.VISIBLE : View.GONE);
    }

    /**
     * The signature matches a suspending collector. collectWhenStarted calls it with a
     * continuation, and null is returned as the result once the state is applied.
     */
    private Object onButtonStateChanged(MapControlsViewState viewState, kotlin.coroutines.Continuation continuation) {
        applyButtonState(viewState);
        return null;
    }

    private void applyButtonState(MapControlsViewState viewState) {
        // The buttons are updated only while the map controls are visible; in fullscreen they are
        // left as they are. The delayed transition animates the visibility changes within the
        // button container.
        if (mapViewModel.getMapControlsVisible()) {
            TransitionManager.beginDelayedTransition(mapButtonContainer);
            if (viewState.getShowLayersButton()) {
                mapButtonLayers.setVisibility(View.VISIBLE);
            } else {
                mapButtonLayers.setVisibility(View.GONE);
            }
            if (viewState.getShowSearchButton()) {
                mapButtonSearch.setVisibility(View.VISIBLE);
            } else {
                mapButtonSearch.setVisibility(View.GONE);
            }
        }
    }

    private void onHikingClick(View view) {
        // Opens the route list for the current mobility type, which may be null before the first
        // value arrives.
        fragmentNavigator.showRouteList(this.mapViewModel.getMobilityTypeLiveData().getValue(), null);
    }

    private void onLayersClick(View view) {
        fragmentNavigator.showMapLayerSettings(null);
    }

    private void onSearchClick(View view) {
        // The search is told whether the current season is SUMMER. Any other value, including
        // null, is passed as false.
        fragmentNavigator.showSearch(mapViewModel.getSeasonLiveData().getValue() == Season.SUMMER, null);
    }

    private void onPlusClick(View view) {
        // Without a stored token the onboarding sheet opens. With one, the plus main sheet opens.
        if (TokenStorage.getStoredToken(this) == null) {
            fragmentNavigator.showPlusOnboarding(null);
        } else {
            showProfile();
        }
    }

    private void onMenuClick(View view) {
        // Opening the drawer also clears all bottom sheets and records the Burger screen in
        // analytics. Closing it does neither.
        if (drawerLayout.isDrawerOpen(navigationDrawer)) {
            drawerLayout.closeDrawer(navigationDrawer);
        } else {
            drawerLayout.openDrawer(navigationDrawer);
            fragmentNavigator.clearSheets(false);
            Analytics.trackScreen(this, "Burger");
        }
    }

    private void onLocationClick(View view) {
        locationViewModel.toggleGpsMode();
    }

    private void onTrackingClick(View view) {
        showTracking();
    }

    /**
     * The top inset is kept in statusBarInsetTop, and both insets pad the drawer. The insets are
     * returned unconsumed so other views still receive them.
     */
    private WindowInsets onApplyInsets(View view, WindowInsets insets) {
        statusBarInsetTop = insets.getSystemWindowInsetTop();
        int bottomInset = insets.getSystemWindowInsetBottom();
        navigationDrawer.setPadding(0, statusBarInsetTop, 0, bottomInset);
        return insets;
    }

    /**
     * When permission is lost, the map's GPS location is replaced with a newly constructed
     * Location on which no fix values have been set. Gaining permission does nothing here, since
     * the location observer delivers real fixes.
     */
    private void onGpsEnabledChanged(Boolean enabled) {
        if (!enabled) {
            mapView.setGpsLocation(new Location(LOG_TAG));
        }
    }

    private void setGpsModeFromMap(GpsMode gpsMode) {
        locationViewModel.setGpsMode(gpsMode);
    }

    private void onMapGpsModeChanged(GpsMode gpsMode) {
        // runOnUiThread runs the update immediately when already on the UI thread and posts it
        // otherwise, so the map listener may call this from any thread.
        runOnUiThread(() -> setGpsModeFromMap(gpsMode));
    }

    private void onPermissionRequested(Void ignored) {
        requestLocationPermission();
    }

    private void requestLocationPermission() {
        // Request code 14 is the same code that onRequestPermissionsResult checks to recognise
        // this request.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 14);
    }

    /**
     * Shown when location permission stays denied and the system will no longer show a rationale.
     * OK opens the app settings, and Cancel only dismisses the dialog.
     */
    private void showLocationDeniedDialog() {
        new AlertDialog.Builder(this) //
                .setPositiveButton(R.string.ok, (dialog, which) -> openAppSettings(dialog, which)) //
                .setNegativeButton(R.string.cancel, (dialog, which) -> dismissDialog(dialog, which)) //
                .setTitle(R.string.location_denied_titlte) //
                .setMessage(R.string.locaiton_denied_message) //
                .setCancelable(true) //
                .show();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        LocationPermissions.openSettings(this);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void startLocationIntent(PendingIntent pendingIntent) {
        try {
            // Launches the location resolution with request code 15. A failure to send the intent
            // is only printed, and the GPS mode is not changed.
            startIntentSenderForResult(pendingIntent.getIntentSender(), 15, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void updateScale(float groundWidth, float mapViewWidth) {
        // The fields are copied to a local before use, and the scale is skipped if its view is not
        // yet set. Both widths are rounded to whole numbers, for example 1234.6 becomes 1235.
        ScaleView view = scaleView;
        if (view != null) {
            view.updateScale(Math.round(groundWidth), Math.round(mapViewWidth));
        }
    }

    private void resetGpsFollowMode() {
        // This acts only when following is enabled and the mode is neither FOLLOW nor
        // FOLLOW_AND_TURN. In that case the map is rotated back to 0 and the mode is set to
        // FOLLOW. A user already following keeps their mode.
        GpsMode gpsMode = this.locationViewModel.getGpsMode().getValue();
        if (this.locationViewModel.isFollowEnabled()) {
            if (gpsMode != GpsMode.FOLLOW && gpsMode != GpsMode.FOLLOW_AND_TURN) {
                mapView.rotateTo(0f, false);
                this.locationViewModel.setGpsMode(GpsMode.FOLLOW);
            }
        }
    }

    private void onTrackingLocation(TrackingLocationService.TrackingBinder service) {
        // The tracker layer is attached only when the service has a delegate and no tour or
        // recorded track is currently shown, so a live recording does not draw over a displayed
        // tour or track.
        if (service != null && service.getTrackerDelegate() != null
                && recordedTrackViewModel.getTourId() == null && recordedTrackViewModel.getTrackId() == null) {
            trackerViewModel.setTrackerLayer(getTrackerOverlayHandler());
        }
    }

    private void onMapMatchingStatus(MapMatchingStatus status) {
        // A null status or an OK status shows nothing. Any other status opens the map-matching
        // error dialog, tagged with the fragment's canonical name.
        if (status != null && status.getStatus() != MapMatchingStatusType.OK) {
            appConfig.showMapMatchingError(getSupportFragmentManager(), MapMatchingErrorFragment.class.getCanonicalName());
        }
    }

    private void updateTrackingButton(ImageView glowIcon, ImageView mainIcon, LocationState state) {
        // SEARCHING and RUNNING share the animated glow, with 2000 ms fades in and out. PAUSED
        // shows the static inactive icon and removes the glow. Any other state leaves the icons
        // untouched, since the button's visibility is handled by updateTrackingButtonVisibility.
        switch (state) {
            case SEARCHING:
            case RUNNING: {
                AnimationDrawable drawable = (AnimationDrawable) ContextCompat.getDrawable(this,
                        R.drawable.ic_map_recording_active_animated);
                if (drawable != null) {
                    drawable.setEnterFadeDuration(2000);
                    drawable.setExitFadeDuration(2000);
                    glowIcon.setImageDrawable(drawable);
                    drawable.start();
                }
                mainIcon.setImageResource(R.drawable.ic_map_recording_active);
                break;
            }
            case PAUSED:
                mainIcon.setImageResource(R.drawable.ic_map_recording_inactive);
                glowIcon.setImageDrawable(null);
                break;
            default:
                break;
        }
    }

    private static void updateTrackingButtonVisibility(FrameLayout button, TrackingState state) {
        button.setVisibility(state == TrackingState.NOT_RUNNING ? View.GONE : View.VISIBLE);
    }

    private void onMobilityTypeChanged(MobilityType type) {
        // The map always receives the type. Only NONE hides the hiking tab; any other type rebinds
        // it with that type's icon, title and background colour from MobilityResources.
        mapView.setMobilityType(type);
        if (type != MobilityType.NONE) {
            hikingButton.bind(MobilityResources.getButtonIcon(type), MobilityResources.getActivityTitle(type),
                    getColor(MobilityResources.getBackgroundColor(type)));
            hikingButton.setVisibility(View.VISIBLE);
        } else {
            hikingButton.setVisibility(View.GONE);
        }
    }

    private void applyPhotoPoiSelected(PhotoPoi poi) {
        mapView.setPhotoPoiSelected(poi);
    }

    private void onOfflineAreasChanged(kotlin.Pair areas) {
        // A null value is treated as two empty lists. The map zooms to the offline areas only when
        // the second list is not empty; an empty second list just updates the drawn areas.
        if (areas == null) {
            areas = new kotlin.Pair<>(new ArrayList<>(), new ArrayList<>());
        }
        if (areas.getFirst() != null && areas.getSecond() != null) {
            mapView.setOfflineAreas((ArrayList) areas.getFirst(), (ArrayList) areas.getSecond());
            if (!((ArrayList) areas.getSecond()).isEmpty()) {
                mapView.zoomToOfflineAreas();
            }
        }
    }

    /**
     * The two-argument form passes null for coordinate and zoom to the same highlightRoute call.
     */
    private void applyRouteHighlight(int routeId, Integer stageId, MobilityType type) {
        mapView.highlightRoute(routeId, stageId, type, null, null);
    }

    private void applyRouteHighlightAt(int routeId, Integer stageId, MobilityType type, SwissCoordinate coordinate, Float zoom) {
        mapView.highlightRoute(routeId, stageId, type, coordinate, zoom);
    }

    private void applyTourOnMap(long tourId, boolean moveCamera) {
        mapView.showTour(tourId, moveCamera);
    }

    private void applyButtonsVisibility(boolean fullscreen) {
        // The field is copied to a local and null-checked because this can run before onCreate has
        // built the manager. Fullscreen hides the managed views, and leaving fullscreen shows
        // them.
        ButtonVisibilityManager manager = this.buttonVisibilityManager;
        if (manager != null) {
            manager.setVisible(!fullscreen);
        }
    }

    private void selectPoiOnMap(Poi poi, boolean moveMap) {
        // The layer matching the POI's category is switched on first so the POI is visible.
        // UEBERNACHTEN turns on hotels. PUBLIC_TRANSPORT and ALPEN_TAXI turn on transport with
        // scale 15000.0. Every other category turns on services with no scale. Only when moveMap
        // is set is the map rotated to 0, GPS set to STANDARD and the POI selected.
        Double scale;
        switch (poi.getCategory()) {
            case UEBERNACHTEN:
                mapViewModel.setPoisLayerVisible(PoisLayer.POIS_HOTELS, true);
                scale = null;
                break;
            case PUBLIC_TRANSPORT:
            case ALPEN_TAXI:
                mapViewModel.setPoisLayerVisible(PoisLayer.POIS_TRANSPORT, true);
                scale = 15000.0;
                break;
            default:
                mapViewModel.setPoisLayerVisible(PoisLayer.POIS_SERVICES, true);
                scale = null;
                break;
        }
        if (moveMap) {
            mapView.rotateTo(0.0F, true);
            locationViewModel.setGpsMode(GpsMode.STANDARD);
            mapView.selectPoi(poi, scale);
        }
    }

    private void openRouteDetail(RouteWithIcon route, SwissCoordinate coordinate, Float zoom) {
        // The season is derived from the route's mobility type: a winter type gives WINTER,
        // anything else SUMMER. The route detail selection counter is raised before the sheet
        // opens, so that requestSheet later clears the highlight only when the last route detail
        // sheet closes.
        setMapFullscreen(false);
        mapView.rotateTo(0.0F, true);
        locationViewModel.setGpsMode(GpsMode.STANDARD);
        MobilityType type = route.getRoute().getMobilityType();
        mapViewModel.setSeason(!MobilityResources.isWinterType(type) ? Season.SUMMER : Season.WINTER);
        mapViewModel.setMobilityType(type);
        mapViewModel.incrementSelectionCounter(BottomSheetType.ROUTE_DETAIL);
        routeDetailViewModel.setRoute(type, route.getRoute().getRouteId(), route.getRoute().getStageId(), coordinate, zoom);
        // The route icon is decoded from Base64 into a bitmap drawable. The title is localised
        // before the sheet is shown.
        Bitmap bitmap = LocalizedStringExtensionsKt.decodeBase64Bitmap(route.getIcon(), null);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
        String title = LocalizedStringExtensionsKt.getLocalizedText(route.getRoute().getTitle(), this);
        fragmentNavigator.showRouteDetail(this, type, title, drawable, null);
    }

    private void openTourDetail(long tourId, Integer poiIndex, boolean edit) {
        // openTourDetail, openZensaDex and openTourSettings all leave fullscreen, rotate the map
        // to 0 and set GPS to STANDARD before opening their sheet. openTourDetail also records the
        // tour id, so that a recreation can restore it.
        setMapFullscreen(false);
        mapView.rotateTo(0f, false);
        locationViewModel.setGpsMode(GpsMode.STANDARD);
        recordedTrackViewModel.setTourId(tourId);
        fragmentNavigator.showTourDetail(this, tourId, poiIndex, edit, null);
    }

    private void openZensaDex(long tourId, String tourName, MyRoutePoi poi, int poiIndex) {
        setMapFullscreen(false);
        mapView.rotateTo(0f, false);
        locationViewModel.setGpsMode(GpsMode.STANDARD);
        fragmentNavigator.showZensaDex(tourId, tourName, poi, poiIndex, null);
    }

    private void openTourSettings() {
        setMapFullscreen(false);
        mapView.rotateTo(0f, false);
        locationViewModel.setGpsMode(GpsMode.STANDARD);
        fragmentNavigator.showTourSettings(null);
    }

    /**
     * Each restore method is run by restoreSheet with a saved sheet state and re-shows that sheet
     * type. Those that need view-model data return silently when it is missing, so that sheet
     * simply does not come back.
     */
    private void restoreMapLayerSettings(BottomSheetState state) {
        fragmentNavigator.showMapLayerSettings(state);
    }

    private void restoreSearch(BottomSheetState state) {
        fragmentNavigator.showSearch(mapViewModel.getSeasonLiveData().getValue() == Season.SUMMER, state);
    }

    private void restoreRouteList(BottomSheetState state) {
        fragmentNavigator.showRouteList(mapViewModel.getMobilityTypeLiveData().getValue(), state);
    }

    private void restoreRouteDetail(BottomSheetState state) {
        // The route comes from routeDetailViewModel, which was restored from the bundle in
        // onCreate. If there is no route, no route detail sheet is rebuilt.
        RouteWithIcon route = routeDetailViewModel.getRoute().getValue();
        if (route != null) {
            Bitmap bitmap = LocalizedStringExtensionsKt.decodeBase64Bitmap(route.getIcon(), null);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            MobilityType type = route.getRoute().getMobilityType();
            String title = LocalizedStringExtensionsKt.getLocalizedText(route.getRoute().getTitle(), this);
            fragmentNavigator.showRouteDetail(this, type, title, drawable, state);
        }
    }

    private void restorePoiDetail(BottomSheetState state) {
        Poi poi = mapViewModel.getSelectedPoi();
        if (poi != null) {
            // Public transport POIs are selected on the map with scale 15000.0 and open the
            // station sheet. All other POIs use no scale and open the generic POI detail sheet.
            if (poi.getCategory() == PoiCategory.PUBLIC_TRANSPORT) {
                mapView.selectPoi(poi, 15000.0);
                fragmentNavigator.showPublicTransportStation(this, poi, state);
            } else {
                mapView.selectPoi(poi, null);
                fragmentNavigator.showPoiDetail(this, poi, state);
            }
        }
    }

    private void restoreTaldarenDetail(BottomSheetState state) {
        if (mapViewModel.getSelectedTaldaren() != null) {
            mapView.selectTaldaren(mapViewModel.getSelectedTaldaren());
            fragmentNavigator.showTaldaren(this, mapViewModel.getSelectedTaldaren(), state);
        }
    }

    private void restorePlusOnboarding(BottomSheetState state) {
        fragmentNavigator.showPlusOnboarding(state);
    }

    private void restorePlusLogin(BottomSheetState state) {
        fragmentNavigator.showPlusLogin(state);
    }

    private void restorePlusMain(BottomSheetState state) {
        int startPage = PlusDialogPrefs.Companion.get(this).getStartFragment();
        fragmentNavigator.showPlusMain(state, startPage);
    }

    private void restoreTourDetail(BottomSheetState state) {
        Long tourId = recordedTrackViewModel.getTourId();
        // With a stored tour id, the tour detail is reopened for that tour. Without one, the
        // state-only overload is used.
        if (tourId != null) {
            fragmentNavigator.showTourDetail(this, tourId, null, false, state);
        } else {
            fragmentNavigator.showTourDetail(state);
        }
    }

    private void restoreTourSettings(BottomSheetState state) {
        fragmentNavigator.showTourSettings(state);
    }

    private void restoreZensaDex(BottomSheetState state) {
        // Unlike the other restore methods, this one reads no view-model state. The fixed
        // arguments are passed together with the saved sheet state.
        fragmentNavigator.showZensaDex(0L, "", null, 1, state);
    }

    private void restoreTracking(BottomSheetState state) {
        fragmentNavigator.showTracking(this, state);
    }

    private void restoreTrackingSummary(BottomSheetState state) {
        Long trackId = recordedTrackViewModel.getTrackId();
        Boolean pending = recordedTrackViewModel.getTrackPending();
        // The track name is looked up in the tracker database for a pending track and in the user
        // database for a downloaded one. If neither yields a name, no sheet is rebuilt.
        if (trackId != null && pending != null) {
            String name = null;
            if (pending) {
                TrackerSummary pendingForUploadTrack = TrackerDatabaseHolder.getInstance(this).getDatabase().getPendingForUploadTrack(trackId);
                if (pendingForUploadTrack != null) {
                    name = pendingForUploadTrack.getTrackName();
                }
            } else {
                RecordedTrackDetail detail = UserDatabaseHolder.getInstance(this).getUserDatabase().recordedTrackDetail(trackId);
                if (detail != null) {
                    name = detail.getName();
                }
            }
            if (name != null) {
                fragmentNavigator.showTrackingSummary(this, recordedTrackViewModel.getTrackId(), name,
                        recordedTrackViewModel.getTrackPending(), state);
            }
        }
    }

    private void restoreMultiSelect(BottomSheetState state) {
        ArrayList<RouteStageInfo> stages = multiSelectViewModel.getRouteStageInfos();
        SwissCoordinate coordinate = multiSelectViewModel.getSelectedCoordinate();
        Float zoom = multiSelectViewModel.getZoom();
        // A null stage list means there was no multi-select, so nothing is restored. An empty list
        // restores the sheet but draws no selection on the map.
        if (stages != null) {
            fragmentNavigator.showMultiSelect(this, state);
            if (!stages.isEmpty()) {
                mapView.showMultiSelection(stages, coordinate, zoom);
            }
        }
    }

    private void restoreWildschutz(BottomSheetState state) {
        // The sheet comes back if any one of the three selections survived. Each of the three is
        // passed, even if null.
        if (mapViewModel.getSelectedWildruhe() != null || mapViewModel.getSelectedJagdbann() != null
                || mapViewModel.getSelectedWildschutz() != null) {
            fragmentNavigator.showWildschutz(this, mapViewModel.getSelectedWildruhe(), mapViewModel.getSelectedJagdbann(),
                    mapViewModel.getSelectedWildschutz(), state);
        }
    }

    private void restoreHerdenschutz(BottomSheetState state) {
        if (mapViewModel.getSelectedHerdenschutz() != null) {
            fragmentNavigator.showHerdenschutz(this, mapViewModel.getSelectedHerdenschutz(), state);
        }
    }

    private void restoreLormeTo(BottomSheetState state) {
        if (mapViewModel.getSelectedLormeTo() != null) {
            fragmentNavigator.showLormeTo(this, mapViewModel.getSelectedLormeTo(), state);
        }
    }

    private void restoreRouteGallery(BottomSheetState state) {
        List<PhotoPoi> photoPois = routeDetailViewModel.getPhotoPois();
        // The gallery is restored only when photo POIs are present. The route may be null, for
        // instance after showPhotoPois closed the route detail.
        if (photoPois != null && !photoPois.isEmpty()) {
            fragmentNavigator.showRouteGallery(this, mapViewModel.getMobilityTypeLiveData().getValue(),
                    routeDetailViewModel.getRoute().getValue(), state);
        }
    }

    private void restoreUpdateInfo(BottomSheetState state) {
        fragmentNavigator.showUpdateInfo(state);
    }

    private void restoreOfflineRectSelection(BottomSheetState state) {
        Long createdAt = plusOfflineMapsViewModel.getSelectionCreatedAt().getValue();
        boolean isEdit = plusOfflineMapsViewModel.isEditing();
        // A null creation time means no rectangle selection was in progress, so nothing is
        // restored.
        if (createdAt != null) {
            showOfflineRectSelection(createdAt, isEdit, state);
        }
    }

    private void restoreOfflineRouteSelection(BottomSheetState state) {
        kotlin.Pair<RouteInfo, ArrayList<ArrayList<ArrayList<Coord>>>> selection = plusOfflineMapsViewModel.getRouteInfo().getValue();
        // The stage info is rebuilt from the stored route with 0.0F as its last argument. If the
        // route can no longer be found in the view model, no selection sheet comes back.
        if (selection == null) {
            return;
        }
        boolean isEdit = plusOfflineMapsViewModel.isEditing();
        Route route = selection.getFirst().getRoute();
        RouteStageInfo info = new RouteStageInfo(route.getMobilityType(), route.getRouteId(), route.getStageId(), 0.0F);
        RouteWithIcon routeStage = mapViewModel.findRouteStage(info);
        if (routeStage != null) {
            openOfflineRouteSelection(routeStage, isEdit, state);
        }
    }

    private void restoreOfflineTourSelection(BottomSheetState state) {
        MyRouteDetail detail = plusOfflineMapsViewModel.getTourDetail().getValue();
        boolean isEdit = plusOfflineMapsViewModel.isEditing();
        if (detail != null) {
            showOfflineTourSelection(detail.getIdentifier(), isEdit, state);
        }
    }

    private void restoreOfflineTrackSelection(BottomSheetState state) {
        RecordedTrackDetail detail = plusOfflineMapsViewModel.getTrackDetail().getValue();
        boolean isEdit = plusOfflineMapsViewModel.isEditing();
        if (detail != null) {
            showOfflineTrackSelection(detail.getIdentifier(), isEdit, state);
        }
    }

    /**
     * Sets UserEverLoggedIn from whether a token is stored. The offline-data observer is one-shot:
     * it waits for the first non-null list, reports whether any offline maps exist and then
     * removes itself.
     */
    public void reportUserProperties(Context context) {
        if (TokenStorage.getStoredToken(context) != null) {
            Analytics.setUserProperty("UserEverLoggedIn", "true");
        } else {
            Analytics.setUserProperty("UserEverLoggedIn", "false");
        }
        plusOfflineSetInfoViewModel.getOfflineData().observe(this, new Observer<List<OfflineData>>() {
            @Override
            public void onChanged(List<OfflineData> offlineData) {
                if (offlineData == null) {
                    return;
                }
                Analytics.setUserProperty("UserHasDownloadedMaps", offlineData.isEmpty() ? "false" : "true");
                plusOfflineSetInfoViewModel.getOfflineData().removeObserver(this);
            }
        });
    }

    public void showOfflineRectSelection(Long createdAt, boolean isEdit, BottomSheetState state) {
        // Only one offline selection sheet may be open at a time, so a request made while a
        // selection sheet is current is ignored. A null createdAt means a new selection,
        // timestamped now, and the sheet's name is formatted from that timestamp.
        if (OfflineSelection.isSelection(fragmentNavigator.getCurrentType())) {
            return;
        }
        long timestamp = createdAt == null ? System.currentTimeMillis() : createdAt.longValue();
        String name = OfflineSelection.Companion.formatName(getResources(), timestamp);
        setMapFullscreen(false);
        mapView.setOfflineMapsLayerEnabled(true);
        plusOfflineMapsViewModel.reloadOfflineData(false);
        mapViewModel.incrementSelectionCounter(BottomSheetType.PLUS_OFFLINE_SELECTION_RECT);
        fragmentNavigator.showOfflineRectSelection(this, timestamp, name, isEdit, state);
    }

    public void showOfflineRouteSelection(RouteWithIcon route, boolean isEdit) {
        openOfflineRouteSelection(route, isEdit, null);
    }

    public void openOfflineRouteSelection(RouteWithIcon route, boolean isEdit, BottomSheetState state) {
        // The same one-selection guard applies. A route that could not be resolved, which arrives
        // as null from showRouteStage or selectRoute, is dropped.
        if (OfflineSelection.isSelection(fragmentNavigator.getCurrentType())) {
            return;
        }
        if (route == null) {
            return;
        }
        setMapFullscreen(false);
        mapView.setOfflineMapsLayerEnabled(true);
        plusOfflineMapsViewModel.reloadOfflineData(false);
        mapViewModel.incrementSelectionCounter(BottomSheetType.PLUS_OFFLINE_SELECTION_TRACK);
        fragmentNavigator.showOfflineRouteSelection(this, route, isEdit, state);
    }

    public void showOfflineTourSelection(long tourId, boolean isEdit, BottomSheetState state) {
        if (OfflineSelection.isSelection(fragmentNavigator.getCurrentType())) {
            return;
        }
        // When editing, the tour must exist in the user database or the request is ignored. For a
        // new selection of an unknown tour, the name is empty and the identifier falls back to
        // tourId. A stored identifier of -1 also falls back to tourId; for example, tour 12 stored
        // with identifier -1 is shown as 12.
        MyRoute route = UserDatabaseHolder.getInstance(this).getUserDatabase().myRoute(tourId, false);
        if (route == null && isEdit) {
            return;
        }
        setMapFullscreen(false);
        mapView.setOfflineMapsLayerEnabled(true);
        plusOfflineMapsViewModel.reloadOfflineData(false);
        mapViewModel.incrementSelectionCounter(BottomSheetType.PLUS_OFFLINE_SELECTION_TOUR);
        String name = route != null ? route.getName() : "";
        long identifier = route != null && route.getIdentifier() != -1L ? route.getIdentifier() : tourId;
        fragmentNavigator.showOfflineTourSelection(this, name, identifier, isEdit, state);
    }

    public void showOfflineTrackSelection(long trackId, boolean isEdit, BottomSheetState state) {
        if (OfflineSelection.isSelection(fragmentNavigator.getCurrentType())) {
            return;
        }
        RecordedTrackDetail detail = UserDatabaseHolder.getInstance(this).getUserDatabase().recordedTrackDetail(trackId);
        // When editing, a stored identifier of -1 stops the request. Otherwise an identifier of -1
        // falls back to trackId for the sheet.
        if (detail.getIdentifier() == -1L && isEdit) {
            return;
        }
        setMapFullscreen(false);
        mapView.setOfflineMapsLayerEnabled(true);
        plusOfflineMapsViewModel.reloadOfflineData(false);
        mapViewModel.incrementSelectionCounter(BottomSheetType.PLUS_OFFLINE_SELECTION_TRACK);
        long identifier = detail.getIdentifier() != -1L ? detail.getIdentifier() : trackId;
        fragmentNavigator.showOfflineTrackSelection(this, detail.getName(), identifier, isEdit, state);
    }

    @Override
    public void openTour(long tourId, Integer poiIndex, boolean edit) {
        // Posted through runOnUiThread because this interface method can be called from a thread
        // other than the UI thread.
        runOnUiThread(() -> openTourDetail(tourId, poiIndex, edit));
    }

    @Override
    public void requestSheet(BottomSheetType type) {
        // The counter of this sheet type is lowered first, and the map selection is cleared only
        // when it reaches 0. For example, two route detail sheets raise the counter to 2; closing
        // the first lowers it to 1 and keeps the highlight, and closing the second clears it.
        // mapViewModel.clearSelection runs in the same zero case.
        if (mapViewModel.decrementSelectionCounter(type) == 0) {
            switch (type) {
                case ROUTE_DETAIL:
                    mapView.clearRouteSelection();
                    routeDetailViewModel.reset();
                    // After a route detail closes, a multi-select that is still pending is
                    // highlighted again on the map.
                    if (multiSelectViewModel.getRouteStageInfos() != null) {
                        mapView.highlightMultiSelection();
                    }
                    break;
                case POI_DETAIL:
                case PUBLIC_TRANSPORT_STATION:
                    mapView.clearPoiSelection();
                    break;
                case TALDAREN_DETAIL:
                    mapView.clearTaldarenSelection();
                    break;
                case MULTI_SELECT:
                    mapView.clearMultiSelection();
                    // The fall-through means closing a multi-select also clears the Wildschutz
                    // selection.
                    multiSelectViewModel.clear();
                    // falls through
                case WILDSCHUTZ:
                    mapView.clearWildschutzSelection();
                    break;
                case HERDENSCHUTZ:
                    mapView.clearHerdenschutzSelection();
                    break;
                case LORMETO:
                    mapView.clearLormetoSelection();
                    break;
                case PLUS_TOUR_DETAIL:
                    mapView.resetTourSelection();
                    recordedTrackViewModel.clearTourId();
                    break;
                case PLUS_TRACKING:
                    getTrackerOverlayHandler().reset();
                    recordedTrackViewModel.clearTrackState();
                    trackerViewModel.reset();
                    break;
                case ROUTE_GALLERY:
                    routeDetailViewModel.clearPhotoPois();
                    mapView.setPhotoPoiSelected(null);
                    break;
                default:
                    break;
            }
            mapViewModel.clearSelection(type);
        }
    }

    @Override
    public void finishSmartDrawing() {
        mapView.finishSmartDrawing();
    }

    @Override
    public void onTrackClicked(ArrayList<RouteStageInfo> stages, TrackIdentifier trackIdentifier, SwissCoordinate coordinate, float zoom) {
        // Taps with neither a track nor any stages are ignored. One route and no track opens the
        // route detail. No routes but a track opens the track. Every other mix, for example two
        // routes, or one route plus a track, opens the multi-select with the track and no tour id.
        if (trackIdentifier == null && (stages == null || stages.isEmpty())) {
            return;
        }
        List<RouteWithIcon> routes = mapViewModel.findRoutesAndStages(stages);
        if (routes.size() == 1 && trackIdentifier == null) {
            showRoute(routes.get(0), coordinate, zoom);
        } else if (routes.isEmpty() && trackIdentifier != null) {
            showTrack(trackIdentifier);
        } else {
            setMapFullscreen(false);
            mapViewModel.incrementSelectionCounter(BottomSheetType.MULTI_SELECT);
            multiSelectViewModel.setRouteStageInfos(stages);
            multiSelectViewModel.setSelectedCoordinate(coordinate);
            multiSelectViewModel.setZoom(zoom);
            multiSelectViewModel.setTourId(null);
            multiSelectViewModel.setTrackIdentifier(trackIdentifier);
            fragmentNavigator.showMultiSelect(this, null);
            mapView.showMultiSelection(stages, coordinate, zoom);
        }
    }

    @Override
    public void clearSmartDrawing() {
        mapView.clearSmartDrawing();
    }

    @Override
    public void onSelectionChanged(RectCoord rect) {
        plusOfflineMapsViewModel.setRect(rect);
    }

    @Override
    public void onStateRequested(int state) {
        BottomSheetManager navigator = this.fragmentNavigator;
        if (navigator != null) {
            navigator.setSheetState(state);
        }
    }

    @Override
    public void openRecordedTrack(long trackId, String trackName, boolean pending) {
        setMapFullscreen(false);
        BottomSheetType type = BottomSheetType.PLUS_TRACKING_SUMMARY;
        BottomSheetHostFragment sheet = fragmentNavigator.findSheet(type);
        if (sheet != null && recordedTrackViewModel.getTrackId() != null
                && recordedTrackViewModel.getTrackId().longValue() == trackId) {
            if (sheet instanceof PlusTrackDetailFragment) {
                ((PlusTrackDetailFragment) sheet).reload();
            }
        } else {
            fragmentNavigator.removeSheet(type);
            recordedTrackViewModel.setTrackId(trackId);
            recordedTrackViewModel.setTrackPending(pending);
            fragmentNavigator.showTrackingSummary(this, trackId, trackName, pending, null);
        }
    }

    @Override
    public void setSmartDrawingTourColor(String color) {
        mapView.setSmartDrawingTourColor(color);
    }

    @Override
    public void closeBottomSheet(BottomSheetType type) {
        fragmentNavigator.removeSheet(type);
    }

    @Override
    public void undoSmartDrawing() {
        mapView.undoSmartDrawing();
    }

    @Override
    public boolean onLongPress(Coord coord) {
        BottomSheetHostFragment sheet = fragmentNavigator.findSheet(BottomSheetType.PLUS_TOUR_POI);
        if (sheet instanceof CylaViaPoiFragment) {
            return ((CylaViaPoiFragment) sheet).onCoordinateSelected(coord);
        }
        return false;
    }

    @Override
    public void setSmartDrawingPaused(boolean paused) {
        mapView.setSmartDrawingPaused(paused);
    }

    @Override
    public void showTour(long tourId) {
        BottomSheetType type = BottomSheetType.PLUS_TOUR_DETAIL;
        BottomSheetHostFragment sheet = fragmentNavigator.findSheet(type);
        if (sheet instanceof TourDetailFragment) {
            ((TourDetailFragment) sheet).reload();
        } else {
            fragmentNavigator.removeSheet(type);
            openTour(tourId, null, false);
        }
    }

    @Override
    public void selectRoute(RouteId routeId) {
        RouteStageInfo stageInfo = new RouteStageInfo(routeId.getType(), (int) routeId.getRouteId(), null, 0.0F);
        if (routeId.getStageId() == null) {
            RouteWithIcon route = mapViewModel.findRouteStage(stageInfo);
            if (route == null) {
                return;
            }
            showOfflineRouteSelection(route, false);
            return;
        }
        plusOfflineSetInfoViewModel.getOfflineData().observe(this, new Observer<List<OfflineData>>() {
            @Override
            public void onChanged(List<OfflineData> offlineData) {
                if (offlineData == null) {
                    return;
                }
                RouteWithIcon route = mapViewModel.findRouteStage(stageInfo);
                // The id is resolved against the downloaded data only for a route that has stages;
                // otherwise the first lookup is used unchanged.
                if (route != null && !route.getRoute().getStages().isEmpty()) {
                    RouteId resolved = routeId.removeDownloaded(route.getRoute(), offlineData);
                    route = mapViewModel.findRouteStage(new RouteStageInfo(resolved.getType(), (int) resolved.getRouteId(),
                            resolved.getStageId() == null ? null : Integer.valueOf(resolved.getStageId().intValue()), 0.0F));
                }
                showOfflineRouteSelection(route, false);
                plusOfflineSetInfoViewModel.getOfflineData().removeObserver(this);
            }
        });
        plusOfflineSetInfoViewModel.refresh();
    }

    @Override
    public SwissCoordinate getMapCenter() {
        return mapView.getCurrentMapCenterAsSwissCoordinates();
    }

    @Override
    public void setBottomPadding(int padding) {
        mapView.setMapPaddingBottom(padding);
    }

    @Override
    public void openOfflineMaps(Long createdAt, boolean isEdit) {
        showOfflineRectSelection(createdAt, isEdit, null);
    }

    @Override
    public void openPoiDetail(long tourId, String tourName, MyRoutePoi poi, int poiIndex) {
        runOnUiThread(() -> openZensaDex(tourId, tourName, poi, poiIndex));
    }

    @Override
    public void onMyZensaDexClicked(long tourId, int poiIndex) {
        BottomSheetType type = BottomSheetType.PLUS_TOUR_DETAIL;
        BottomSheetHostFragment sheet = fragmentNavigator.findSheet(type);
        if (sheet instanceof TourDetailFragment) {
            ((TourDetailFragment) sheet).scrollToPoiIndex(poiIndex);
        } else {
            fragmentNavigator.removeSheet(type);
            openTour(tourId, poiIndex, false);
        }
    }

    @Override
    public void redoSmartDrawing() {
        mapView.redoSmartDrawing();
    }

    @Override
    public TrackerLayerInterface getTrackerOverlayHandler() {
        return mapView.getTrackerOverlayHandler();
    }

    @Override
    public void hidePoi() {
        mapView.post(this::clearMapOverlays);
    }

    @Override
    public void onHerdenschutzSelected(ArrayList<RegulationArea> areas) {
        setMapFullscreen(false);
        mapViewModel.incrementSelectionCounter(BottomSheetType.HERDENSCHUTZ);
        mapViewModel.setSelectedHerdenschutz(areas);
        fragmentNavigator.showHerdenschutz(this, areas, null);
    }

    @Override
    public void setSmartDrawingTour(SmartDrawingTour tour) {
        mapView.setSmartDrawingTour(tour);
    }

    @Override
    public int getZoomLevel() {
        return mapView.getCurrentSwisstopoZoomLevel();
    }

    @Override
    public void setActiveScreen(BottomSheetType type) {
        // The navigator is copied to a local and null-checked before use, like in onStateRequested
        // and createSheetView.
        BottomSheetManager navigator = this.fragmentNavigator;
        if (navigator != null) {
            navigator.bringToFront(type);
        }
    }

    @Override
    public void showPoi(int pointIndex, Coord coord) {
        mapView.post(() -> updateTourPoint(pointIndex, coord));
    }

    @Override
    public void showRouteAt(int routeId, Integer stageId, MobilityType type, SwissCoordinate coordinate, Float zoom) {
        mapView.post(() -> applyRouteHighlightAt(routeId, stageId, type, coordinate, zoom));
    }

    public void setSheetTitle(BottomSheetHostFragment sheet, String title) {
        fragmentNavigator.setSheetTitle(sheet.getTag(), title);
    }

    @Override
    public void setSelectedIds(HashSet<String> filter, boolean enabled) {
        mapView.setPoiFilter(filter, enabled);
    }

    @Override
    public void closeSheet() {
        fragmentNavigator.popTopSheet();
    }

    @Override
    public void zoomToSmartDrawing() {
        mapView.zoomToSmartDrawing();
    }

    @Override
    public void selectTrack(long trackId, boolean isEdit) {
        showOfflineTrackSelection(trackId, isEdit, null);
    }

    @Override
    public void showRoute(int routeId, Integer stageId, MobilityType type) {
        mapView.post(() -> applyRouteHighlight(routeId, stageId, type));
    }

    @Override
    public void showTour(long tourId, boolean moveCamera) {
        mapView.post(() -> applyTourOnMap(tourId, moveCamera));
    }

    @Override
    public void showPhotoPoi(PhotoPoi poi) {
        mapView.post(() -> applyPhotoPoiSelected(poi));
    }

    public void centerMapOnTour() {
        mapView.centerMapOnTour();
    }

    @Override
    public void didUpdate(SmartDrawingTour tour, boolean finished) {
        BottomSheetHostFragment sheet = fragmentNavigator.getTopSheet();
        if (sheet instanceof SmartDrawingSheet) {
            ((SmartDrawingSheet) sheet).onSmartDrawingTourChanged(tour, finished);
        }
    }

    @Override
    public void postMapEvent(LightStatusBarFragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_close_exit,
                        R.anim.activity_open_enter, R.anim.activity_close_exit)
                .add(R.id.fullscreen_container, fragment)
                .addToBackStack(fragment.getClass().getCanonicalName())
                .commit();
    }

    @Override
    public BottomSheetType getCurrentSheetType() {
        return fragmentNavigator.getCurrentType();
    }

    @Override
    public void setAllowUndo(boolean available) {
        BottomSheetHostFragment sheet = fragmentNavigator.getTopSheet();
        if (sheet instanceof SmartDrawingSheet) {
            ((SmartDrawingSheet) sheet).onSmartDrawingUndoAvailable(available);
        }
    }

    @Override
    public void startSmartDrawing(SmartDrawingTourType tourType, MobilityType mobilityType, double opacity, boolean interactive) {
        mapView.setSmartDrawingTourType(tourType, mobilityType, opacity, interactive);
        mapView.showSmartDrawingLayer();
    }

    @Override
    public void onLormeToSelected(LormeTo park) {
        setMapFullscreen(false);
        mapViewModel.incrementSelectionCounter(BottomSheetType.LORMETO);
        mapViewModel.setSelectedLormeTo(park);
        fragmentNavigator.showLormeTo(this, park, null);
    }

    @Override
    public void setAllowRedo(boolean available) {
        BottomSheetHostFragment sheet = fragmentNavigator.getTopSheet();
        if (sheet instanceof SmartDrawingSheet) {
            ((SmartDrawingSheet) sheet).onSmartDrawingRedoAvailable(available);
        }
    }

    @Override
    public BottomSheetLayout createSheetView(BottomSheetHostFragment sheet) {
        BottomSheetManager navigator = this.fragmentNavigator;
        if (navigator != null) {
            return navigator.getSheetLayout(sheet);
        }
        return null;
    }

    @Override
    public void setSmartDrawingTourOpacity(double opacity) {
        mapView.setSmartDrawingTourOpacity(opacity);
    }

    @Override
    public void setLoading(boolean loading) {
        BottomSheetHostFragment sheet = fragmentNavigator.getTopSheet();
        if (sheet instanceof SmartDrawingSheet) {
            ((SmartDrawingSheet) sheet).onSmartDrawingLoading(loading);
        }
    }

    @Override
    public void setMapInteractionEnabled(boolean first, boolean second) {
        mapViewModel.updateButtonVisibility(first, second);
    }

    @Override
    public void showPoi(Poi poi, boolean moveMap) {
        runOnUiThread(() -> selectPoiOnMap(poi, moveMap));
        setMapFullscreen(false);
        mapViewModel.incrementSelectionCounter(BottomSheetType.POI_DETAIL);
        mapViewModel.setSelectedPoi(poi);
        if (poi.getCategory() == PoiCategory.PUBLIC_TRANSPORT) {
            fragmentNavigator.showPublicTransportStation(this, poi, null);
        } else {
            fragmentNavigator.showPoiDetail(this, poi, null);
        }
    }

    @Override
    public void showRouteStage(RouteStageInfo stageInfo, boolean isEdit) {
        // findRouteStage may return null, and openOfflineRouteSelection then ignores the request.
        openOfflineRouteSelection(mapViewModel.findRouteStage(stageInfo), isEdit, null);
    }

    @Override
    public void onTourClicked(ArrayList<RouteStageInfo> stages, Long tourId, SwissCoordinate coordinate, float zoom) {
        if (tourId == null && (stages == null || stages.isEmpty())) {
            return;
        }
        List<RouteWithIcon> routes = mapViewModel.findRoutesAndStages(stages);
        if (tourId == null && routes.size() == 1) {
            showRoute(routes.get(0), coordinate, zoom);
        } else if (routes.isEmpty() && tourId != null) {
            showTour(tourId);
        } else {
            setMapFullscreen(false);
            mapViewModel.incrementSelectionCounter(BottomSheetType.MULTI_SELECT);
            multiSelectViewModel.setRouteStageInfos(stages);
            multiSelectViewModel.setSelectedCoordinate(coordinate);
            multiSelectViewModel.setZoom(zoom);
            multiSelectViewModel.setTourId(tourId);
            multiSelectViewModel.setTrackIdentifier(null);
            fragmentNavigator.showMultiSelect(this, null);
            mapView.showMultiSelection(stages, coordinate, zoom);
        }
    }

    public void clearTourPois() {
        mapView.clearTourPois();
    }

    @Override
    public void setElevationProgress(Double progress) {
        mapView.post(() -> applyTourScrubberProgress(progress));
    }

    @Override
    public void setBadgeCount(int inset) {
        mapPaddingBottom = inset;
    }

    @Override
    public void onLayerMapChanged(boolean enabled) {
        mapView.setOfflineMapsSelectionEnabled(enabled);
    }

    @Override
    public void showLogin() {
        if (drawerLayout.isDrawerOpen(navigationDrawer)) {
            drawerLayout.closeDrawer(navigationDrawer);
        }
        fragmentNavigator.showPlusLogin(null);
    }

    @Override
    public void ensureOfflineSheet() {
        plusOfflineMapsViewModel.reloadOfflineData(true);
    }

    @Override
    public void selectTour(long tourId, boolean isEdit) {
        showOfflineTourSelection(tourId, isEdit, null);
    }

    @Override
    public void setMapInteractionEnabled(boolean enabled) {
        mapView.setOfflineMapsLayerEnabled(enabled);
    }

    @Override
    public void setMapFullscreen(boolean fullscreen) {
        mapViewModel.setMapControlsVisible(!fullscreen);
        runOnUiThread(() -> applyButtonsVisibility(fullscreen));
        mapView.setFullscreen(fullscreen, false);
    }

    @Override
    public void refreshMapLayers() {
        ((NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer_fragment)).updateLoginState(true);
    }

    @Override
    public void setTourDetailActive(boolean interactive) {
        mapView.post(() -> applyTourInteractive(interactive));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The map position extra is removed after being read, so the same intent does not move the
        // map again. A null parcel, or an intent arriving before the map view exists, leaves the
        // map as it is.
        super.onNewIntent(intent);
        if (intent != null && intent.hasExtra("EXTRA_MAP_POSITION") && mapView != null) {
            MapPosition mapPosition = intent.getParcelableExtra("EXTRA_MAP_POSITION");
            intent.removeExtra("EXTRA_MAP_POSITION");
            if (mapPosition == null) {
                return;
            }
            mapView.setMapPosition(mapPosition, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 14 from requestLocationPermission is handled here. If the permission
        // level is still NONE and no rationale may be shown, which happens after the user chose
        // not to be asked again, the settings dialog appears. The view model is told of the result
        // in every case.
        if (requestCode == 14) {
            if (LocationPermissions.getPermissionLevel(this) == LocationPermissionLevel.NONE
                    && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                showLocationDeniedDialog();
            }
            locationViewModel.onPermissionResult();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The navigator and the four view models write into the bundle before super saves the
        // fragments. onCreate reads them back in the same pairing.
        fragmentNavigator.saveState(outState);
        mapViewModel.saveState(outState);
        routeDetailViewModel.saveState(outState);
        multiSelectViewModel.saveState(outState);
        recordedTrackViewModel.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-enables the back callback, which disables itself when it hands a press to the default
        // handling.
        backPressCallback.setEnabled(true);
        Analytics.trackScreen(this, "Rootview");
        // Upload results are observed, and pending uploads start whenever the activity starts. If
        // the tracking service is still running, the activity binds to it, follows the binder to
        // attach the tracker layer and resumes recording. onStop undoes the binding and pauses.
        TrackUploadManager uploadManager = TrackUploadManager.getInstance(this);
        uploadManager.getUploadResults().observe(this, this::onRecordedTrackEvent);
        mapUpdateChecker.startUploading();
        uploadManager.startPendingUploads(this);
        if (trackerViewModel.isServiceRunning()) {
            trackerViewModel.bind();
            trackerViewModel.getServiceBinder().observe(this, this::onTrackingLocation);
            trackerViewModel.resumeRecording();
        }
        locationViewModel.registerProvidersReceiver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The map position is stored as JSON for the next onCreate. A serialization failure is
        // swallowed, and the previously stored position is kept.
        MapPosition mapPosition = mapView.getMapPosition();
        if (mapPosition != null) {
            try {
                MapPreferences.Companion.get(this).setMapPosition(new Gson().toJson(mapPosition));
            } catch (IllegalArgumentException ignored) {
            }
        }
        locationViewModel.unregisterProvidersReceiver(this);
        trackerViewModel.unbind();
        trackerViewModel.pauseRecording();
    }

    @Override
    public void onWildschutzSelected(ArrayList<RegulationArea> areas, ArrayList<RegulationArea> routes, ArrayList<RegulationArea> points) {
        setMapFullscreen(false);
        mapViewModel.incrementSelectionCounter(BottomSheetType.WILDSCHUTZ);
        // The parameter names and view-model fields cross over: areas go to Wildruhe, points to
        // Wildschutz and routes to Jagdbann, and restoreWildschutz reads them back in that same
        // order.
        mapViewModel.setSelectedWildruhe(areas);
        mapViewModel.setSelectedWildschutz(points);
        mapViewModel.setSelectedJagdbann(routes);
        fragmentNavigator.showWildschutz(this, areas, routes, points, null);
    }

    public void showTracking() {
        BottomSheetType type = BottomSheetType.PLUS_TRACKING;
        // Without an open tracking sheet, any shown tour or track is cleared and the overlay is
        // reset before the tracking sheet opens. With one already open, only the follow mode is
        // reset.
        if (fragmentNavigator.findSheet(type) == null) {
            setMapFullscreen(false);
            recordedTrackViewModel.clearTourId();
            recordedTrackViewModel.clearTrackState();
            mapView.resetTourSelection();
            mapView.getTrackerOverlayHandler().reset();
            fragmentNavigator.removeSheet(type);
            fragmentNavigator.showTracking(this, null);
        } else {
            runOnUiThread(this::resetGpsFollowMode);
        }
    }

    @Override
    public void showProfile() {
        int startPage = PlusDialogPrefs.Companion.get(this).getStartFragment();
        fragmentNavigator.showPlusMain(null, startPage);
    }

    @Override
    public void showPhotoPois(List<PhotoPoi> photoPois, int selectedIndex, boolean closeRouteDetail) {
        // Leaves fullscreen and turns the route photos layer on. When closeRouteDetail is set, the
        // route detail sheet is removed and the gallery gets a null route. Otherwise the gallery
        // keeps the current route.
        setMapFullscreen(false);
        mapViewModel.setPoisLayerVisible(PoisLayer.ROUTE_PHOTOS, true);
        if (closeRouteDetail) {
            fragmentNavigator.removeSheet(BottomSheetType.ROUTE_DETAIL);
        }
        mapViewModel.incrementSelectionCounter(BottomSheetType.ROUTE_GALLERY);
        routeDetailViewModel.setPhotoPois(photoPois);
        routeDetailViewModel.setSelectedPhotoPoi(selectedIndex);
        fragmentNavigator.showRouteGallery(this, mapViewModel.getMobilityTypeLiveData().getValue(),
                closeRouteDetail ? null : routeDetailViewModel.getRoute().getValue(), null);
    }

    @Override
    public void onScrubberProgressChanged(double position) {
        BottomSheetHostFragment tourSheet = fragmentNavigator.findSheet(BottomSheetType.PLUS_TOUR_DETAIL);
        if (tourSheet instanceof TourDetailFragment) {
            ((TourDetailFragment) tourSheet).updateElevationProgress(position);
            return;
        }
        BottomSheetHostFragment trackSheet = fragmentNavigator.findSheet(BottomSheetType.PLUS_TRACKING_SUMMARY);
        if (trackSheet instanceof PlusTrackDetailFragment) {
            ((PlusTrackDetailFragment) trackSheet).setElevationProfilePosition(position);
        }
    }

    @Override
    public void setGpsMode(GpsMode gpsMode) {
        // Leaving FOLLOW_AND_TURN rotates the map back to 0 first, so the new mode does not start
        // from a turned map.
        if (locationViewModel.getGpsMode().getValue() == GpsMode.FOLLOW_AND_TURN) {
            mapView.rotateTo(0f, false);
        }
        locationViewModel.setGpsMode(gpsMode);
    }

    @Override
    public void showTrack(TrackIdentifier identifier) {
        if (identifier == null) {
            return;
        }
        switch (identifier.getType()) {
            case RECORDING:
                showTracking();
                break;
            case PENDING_FOR_UPLOAD: {
                TrackerSummary pendingForUploadTrack = TrackerDatabaseHolder.getInstance(this).getDatabase()
                        .getPendingForUploadTrack(identifier.getIdentifier());
                if (pendingForUploadTrack != null) {
                    openRecordedTrack(identifier.getIdentifier(), pendingForUploadTrack.getTrackName(), true);
                }
                break;
            }
            case DOWNLOADED: {
                RecordedTrackDetail detail = UserDatabaseHolder.getInstance(this).getUserDatabase().recordedTrackDetail(identifier.getIdentifier());
                if (detail != null) {
                    openRecordedTrack(identifier.getIdentifier(), detail.getName(), false);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onTaldarenClicked(Taldaren taldaren) {
        setMapFullscreen(false);
        mapViewModel.incrementSelectionCounter(BottomSheetType.TALDAREN_DETAIL);
        mapViewModel.setSelectedTaldaren(taldaren);
        fragmentNavigator.showTaldaren(this, taldaren, null);
    }

    @Override
    public void onRulerWidthChanged(float groundWidth, float mapViewWidth) {
        runOnUiThread(() -> updateScale(groundWidth, mapViewWidth));
    }

    @Override
    public void restoreSheet(BottomSheetState state) {
        switch (state.getType()) {
            case ROUTE_DETAIL:
                runOnUiThread(() -> restoreRouteDetail(state));
                break;
            case POI_DETAIL:
                runOnUiThread(() -> restorePoiDetail(state));
                break;
            case TALDAREN_DETAIL:
                runOnUiThread(() -> restoreTaldarenDetail(state));
                break;
            case MULTI_SELECT:
                runOnUiThread(() -> restoreMultiSelect(state));
                break;
            case WILDSCHUTZ:
                runOnUiThread(() -> restoreWildschutz(state));
                break;
            case HERDENSCHUTZ:
                runOnUiThread(() -> restoreHerdenschutz(state));
                break;
            case LORMETO:
                runOnUiThread(() -> restoreLormeTo(state));
                break;
            case PLUS_TOUR_DETAIL:
                runOnUiThread(() -> restoreTourDetail(state));
                break;
            case PLUS_TRACKING:
                runOnUiThread(() -> restoreTracking(state));
                break;
            case ROUTE_GALLERY:
                runOnUiThread(() -> restoreRouteGallery(state));
                break;
            case MAP_LAYER_SETTINGS:
                runOnUiThread(() -> restoreMapLayerSettings(state));
                break;
            case SEARCH:
                runOnUiThread(() -> restoreSearch(state));
                break;
            case ROUTE_LIST:
                runOnUiThread(() -> restoreRouteList(state));
                break;
            case PLUS_ONBOARDING:
                runOnUiThread(() -> restorePlusOnboarding(state));
                break;
            case PLUS_LOGIN:
                runOnUiThread(() -> restorePlusLogin(state));
                break;
            case PLUS_MAIN:
                runOnUiThread(() -> restorePlusMain(state));
                break;
            case PLUS_TOUR_SETTINGS:
                runOnUiThread(() -> restoreTourSettings(state));
                break;
            case PLUS_TOUR_POI:
                runOnUiThread(() -> restoreZensaDex(state));
                break;
            case PLUS_TRACKING_SUMMARY:
                runOnUiThread(() -> restoreTrackingSummary(state));
                break;
            case UPDATE_INFO:
                mapView.post(() -> restoreUpdateInfo(state));
                break;
            case PLUS_OFFLINE_SELECTION_RECT:
                runOnUiThread(() -> restoreOfflineRectSelection(state));
                break;
            case PLUS_OFFLINE_SELECTION_ROUTE:
                runOnUiThread(() -> restoreOfflineRouteSelection(state));
                break;
            case PLUS_OFFLINE_SELECTION_TOUR:
                runOnUiThread(() -> restoreOfflineTourSelection(state));
                break;
            case PLUS_OFFLINE_SELECTION_TRACK:
                runOnUiThread(() -> restoreOfflineTrackSelection(state));
                break;
            default:
                break;
        }
    }

    @Override
    public void showDetour(Taldaren taldaren) {
        mapView.selectTaldaren(taldaren);
        onTaldarenClicked(taldaren);
    }

    @Override
    public void setSmartDrawingScrubberPosition(Double position) {
        mapView.setSmartDrawingScrubberPosition(position);
    }

    @Override
    public void showLocation(SearchResultModel model) {
        locationViewModel.setGpsMode(GpsMode.STANDARD);
        mapView.setOrtSelected(model);
        fragmentNavigator.setSheetState(6);
    }

    @Override
    public void openSmartDrawingSettings() {
        runOnUiThread(this::openTourSettings);
    }

    @Override
    public void setSmartDrawingLayerInteractive(boolean interactive) {
        mapView.setSmartDrawingLayerInteractive(interactive);
    }

    @Override
    public void showRoute(RouteWithIcon route, SwissCoordinate coordinate, Float zoom) {
        mapView.post(() -> openRouteDetail(route, coordinate, zoom));
    }

    public void zoomToTour() {
        mapView.zoomToTour();
    }

    public void clearPhotoPois() {
        mapView.clearPhotoPois();
    }

    @Override
    public void showBottomSheet(BottomSheetType type) {
        setActiveScreen(type);
    }

    @Override
    public void setSheetType(BottomSheetType type) {
        fragmentNavigator.refreshSheetsOfType(type);
    }

    @Override
    public void openMapSettings() {
        fragmentNavigator.showMapLayerSettings(null);
    }

    @Override
    public void clearSelectedIds() {
        mapView.resetOfflineMapsSelection();
    }
}
