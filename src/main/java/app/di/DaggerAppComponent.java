/*
 * Builds the app's object graph with Dagger and Hilt: one application-level component and child
 * components for the activity-retained, activity, fragment, service and view model scopes, each
 * made through its own builder class. Each component keeps references to the components above it,
 * so child providers can read the app-level singletons. Bindings are numbered ids inside a
 * switch-based provider class. These providers read their dependencies from the component's fields
 * only when get() runs, so objects are built on first use rather than in field order. View models
 * are found by class-name string through getHiltViewModelMap, and the activity's factory receives
 * the matching key set. The application, MapActivity, three fragment types and
 * OfflineDownloadService have fields set by static injector helpers, fed from the shared app-level
 * providers.
 */
package app.di;

import android.app.Activity;
import android.app.Service;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.bottomsheet.Dispatchers;
import app.di2.AssetManagerProvider;
import app.di2.ApiClientProvider;
import app.di2.ApiClientWithCacheProvider;
import app.di2.ApiClientWithInterceptorProvider;
import app.di2.AppRepositoryProvider;
import app.di2.ConfigProvider;
import app.di2.ConnectivityManagerProvider;
import app.di2.CoroutineScopeProvider;
import app.di2.DatabaseProvider;
import app.di2.DefaultDispatcherProvider;
import app.di2.DownloadManagerProvider;
import app.di2.EnvironmentManagerProvider;
import app.di2.FavoritesRepositoryProvider;
import app.di2.FilesDirProvider;
import app.di2.ImageLoaderProvider;
import app.di2.LocationRepositoryProvider;
import app.di2.MapConfigProvider;
import app.di2.MapRepositoryProvider;
import app.di2.MoshiProvider;
import app.di2.NetworkApiProvider;
import app.di2.NetworkClientProvider;
import app.di2.PreferenceStoreProvider;
import app.di2.ReportRepositoryProvider;
import app.di2.ResponseCacheProvider;
import app.di2.RouteRepositoryProvider;
import app.di2.SchedulerProvider;
import app.di2.SearchRepositoryProvider;
import app.di2.SettingsProvider;
import app.di2.TileStoreProvider;
import app.di2.TrackRepositoryProvider;
import app.hilt.HiltFragmentInjector;
import app.hilt.PlusOfflineSelectionFragment;
import app.layers.NetworkUtil;
import app.map.environment.UserDatabaseHolder;
import app.metadata.MetadataApi;
import app.metadata.MetadataPrefs;
import app.metadata.MetadataRepository;
import app.offlinemaps.ui.OfflineMapsFragment;
import app.offlinemaps.ui.OfflineMapsFragmentInjector;
import app.offlinemaps.ui.OfflineMapsInfoViewModelKey;
import app.offlinemaps.ui.OfflineMapsViewModelKey;
import app.cylavia.CylaViaFragmentInjector;
import app.cylavia.CylaViaListFragment;
import app.cylavia.CylaViaViewModelKey;
import app.routelist.RouteListFragment;
import app.routelist.RouteListViewModelNameProvider;
import app.tour.poi.CylaViaPoiFragment;
import app.tour.poi.PoiViewModelKey;
import app.tourdetail.TourDetailFragment;
import app.tourdetail.TourDetailViewModelKey;
import app.tracker.TrackerDatabaseHolder;
import app.tracking.PlusTrackDetailFragment;
import app.tracking.TrackDetailViewModelKeySupplier;
import viadi.ViadiSdk;
import departures.DeparturesModule;
import storage.StorageChecker;
import cache.CacheInterceptor;
import map.MapMetadataProvider;
import storage.PlusMigrationViewModelKey;
import multiselect.MultiSelectFragment;
import multiselect.MultiSelectViewModelKey;
import network.AuthInterceptor;
import network.MapDataRepository;
import network.OfflineCacheInterceptor;
import offline.api.OfflineResourcesApi;
import offlinemaps.data.OfflineDataRepository;
import poi.detail.PoiDetailFragment;
import poi.detail.PoiDetailViewModelKeyProvider;
import publictransport.StationDeparturesFragment;
import publictransport.StationDeparturesViewModelKey;
import regulation.detail.RegulationAreaDetailFragment;
import regulation.detail.RegulationViewModelKey;
import routedetail.RouteDetailViewModelKey;
import tour.api.ZensaDexApi;
import tour.api.TourFilterApi;
import tour.api.TourDetailApi;
import tour.api.RecordedTrackApi;
import offlinemaps.data.HttpCachedDataLoader;
import storage.StorageViewModelKey;
import lormeto.detail.LormeToDetailFragment;
import lormeto.LormeToViewModelKey;
import tour.sync.TourUploadManager;
import tour.tags.TourFilterDialogBottomSheetFragment;
import tour.tags.TourFilterViewModelKey;
import ui.search.SearchFragment;
import ui.search.SearchRepository;
import ui.search.SearchService;
import ui.search.SearchViewModelKey;
import io.ralmetra.mapscore.shared.map.scheduling.SchedulerInterface;
import ch.syritra.SyriTraApplication;
import ch.syritra.detail.RouteDetailViewModel;
import ch.syritra.map.MapActivity;
import ch.syritra.map.MapActivityFieldInjector;
import ch.syritra.map.MapViewModel;
import ch.syritra.map.MapViewModelKeyProvider;
import ch.syritra.multiselect.MultiSelectViewModel;
import ch.syritra.plus.offlinemaps.PlusOfflineMapsViewModel;
import ch.syritra.plus.offlinemaps.PlusOfflineSetInfoViewModel;
import ch.syritra.plus.offlinemaps.migration.PlusMigrationViewModel;
import ch.syritra.plus.offlinemaps.sdcard.SdCardCopyViewModel;
import ch.syritra.plus.offlinemaps.service.OfflineDownloadService;
import ch.syritra.plus.offlinemaps.service.ServiceFieldInjector;
import ch.syritra.plus.tour.detail.CylaViaDetailViewModel;
import ch.syritra.plus.tour.list.CylaViaListViewModel;
import ch.syritra.plus.tour.poi.CylaViaPoiViewModel;
import ch.syritra.plus.tour.settings.CylaViaSettingsFragment;
import ch.syritra.plus.tour.tags.TourFilterViewModel;
import ch.syritra.plus.tracking.detail.PlusTrackDetailViewModel;
import ch.syritra.poi.PoiDetailViewModel;
import ch.syritra.publictransport.StationDeparturesViewModel;
import ch.syritra.regulation.RegulationAreaDetailViewModel;
import ch.syritra.routelist.RouteListViewModel;
import ch.syritra.search.SearchViewModel;
import ch.syritra.shared.map.EnvironmentManager;
import ch.syritra.lormeto.LormeToDetailViewModel;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;
import dagger.internal.SingleCheck;

/**
 * builder() is the only public entry point, because every component class below is private and
 * Builder's constructor is private. The AppComponentImpl it yields is the root that every child
 * builder and component refers back to.
 */
public final class DaggerAppComponent {
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one required input. There is no default module, so build() fails until
   * applicationContextModule(...) has been given a non-null value.
   */
  public static final class Builder {
    private ApplicationContextModule appModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a null module is rejected
     * here and not only at build(). Calling this twice keeps the second module.
     */
    public Builder applicationContextModule(ApplicationContextModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Each call creates a new, independent AppComponentImpl with its own set of memoized
     * singletons. Two components built from the same Builder do not share instances.
     */
    public AppComponentBase build() {
      // Throws IllegalStateException naming ApplicationContextModule if
      // applicationContextModule(...) was never called.
      Preconditions.checkBuilderRequirement(appModule, ApplicationContextModule.class);
      return new AppComponentImpl(appModule);
    }
  }

  /**
   * Creates one ActivityComponentImpl per activity. It carries both the app and the
   * activity-retained component, so the activity component can pass them on to its fragment and
   * view model builders.
   */
  private static final class ActivityCBuilder implements ActivityComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    /**
     * Rejects a null activity with NullPointerException. build() checks again in case this setter
     * was never called.
     */
    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public ActivityComponentBase build() {
      // Throws IllegalStateException if activity(...) was not called before build().
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(appComponentImpl, activityRetainedComponentImpl, activity);
    }
  }

  /**
   * Needs no input besides the app component. Each build() returns a fresh retained component with
   * its own memoized ActivityRetainedLifecycle.
   */
  private static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private ActivityRetainedCBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ActivityRetainedComponentBase build() {
      return new ActivityRetainedComponentImpl(appComponentImpl);
    }
  }

  /**
   * Fragment builder that holds all three ancestors. FragmentComponentImpl later uses the activity
   * reference to delegate getHiltInternalFactoryFactory().
   */
  private static final class FragmentCBuilder implements FragmentComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private Fragment fragment;

    private FragmentCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    /**
     * The fragment must have been set first; otherwise checkBuilderRequirement throws
     * IllegalStateException.
     */
    @Override
    public FragmentComponentBase build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }
  }

  /**
   * Both savedStateHandle and viewModelLifecycle are required. A new instance of this builder is
   * made on each ActivityComponentImpl.getHiltInternalFactoryFactory() call.
   */
  private static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
      this.savedStateHandle = Preconditions.checkNotNull(savedStateHandle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    /**
     * The checks run in order, so a builder missing both inputs reports SavedStateHandle first.
     * Each build() yields a separate ViewModelComponentImpl, so its DoubleCheck-wrapped ids 16 and
     * 17 are shared only within that one instance.
     */
    @Override
    public ViewModelComponentBase build() {
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelComponentImpl(appComponentImpl, activityRetainedComponentImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Service builder, reached through AppComponentImpl.serviceComponentBuilder(). Its parent is the
   * app component directly, with no activity-retained component in between.
   */
  private static final class ServiceCBuilder implements ServiceComponentBuilder {
    private final AppComponentImpl appComponentImpl;

    private Service service;

    private ServiceCBuilder(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public ServiceComponentBase build() {
      // Throws IllegalStateException if service(...) was not called. The service is then passed to
      // the component constructor.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceComponentImpl(appComponentImpl, service);
    }
  }

  /**
   * Root component. Its 27 provider fields each wrap a SwitchingProvider with its own id, covering
   * 0 to 26 with none repeated. The switch in SwitchingProvider.get() shows what each id builds
   * and which other fields it reads.
   */
  private static final class AppComponentImpl extends AppComponentBase {
    private final ApplicationContextModule appModule;

    /**
     * Self-reference handed to every SwitchingProvider and child builder, so they can reach this
     * component's provider fields.
     */
    private final AppComponentImpl appComponentImpl = this;

    /**
     * Shared Dispatchers (id 2). Almost every repository and view model reads it.
     */
    private Provider<Dispatchers> dispatcherProvider;

    /**
     * Application CoroutineScope (id 1), built from the Dispatchers in dispatcherProvider.
     */
    private Provider<CoroutineScope> appScopeProvider;

    /**
     * SchedulerInterface (id 0), built from the application scope. The application and
     * OfflineDataRepository (id 10) receive it.
     */
    private Provider<SchedulerInterface> schedulerProvider;

    private Provider<AssetManager> assetManagerProvider;

    private Provider<File> filesDirProvider;

    /**
     * Holds MetadataPrefs (id 15). Its only reader is case 3, which passes it into
     * MetadataRepository.
     */
    private Provider<MetadataPrefs> tileCacheProvider;

    /**
     * MetadataRepository (id 3). It is read by the application, MapActivity, the download service,
     * MapMetadataProvider and several view models, so its first get() often builds much of the
     * network stack.
     */
    private Provider<MetadataRepository> mapCacheProvider;

    /**
     * CacheInterceptor (id 8). It is passed into each of the four OkHttpClient builds (ids 7, 12,
     * 19 and 25).
     */
    private Provider<CacheInterceptor> storageProvider;

    /**
     * HttpCachedDataLoader (id 14). It is read by OfflineDataRepository (id 10) and
     * SdCardCopyViewModel.
     */
    private Provider<HttpCachedDataLoader> networkProvider;

    /**
     * OfflineDataRepository (id 10). The same instance goes to OfflineCacheInterceptor,
     * MapActivity, the download service, OfflineMapsFragment and the offline view models.
     */
    private Provider<OfflineDataRepository> offlineMapRepoProvider;

    /**
     * Retrofit from id 11. Its only reader is provideLocationSource().
     */
    private Provider<Retrofit> ioScopeProvider;

    private Provider<EnvironmentManager> environmentManagerProvider;

    /**
     * jsonProvider through jsonProvider4 are four separate OkHttpClient singletons. Id 12 uses
     * only the cache interceptor, ids 7 and 25 add the offline interceptor (id 9), and id 19 also
     * adds AuthInterceptor (id 20). Each feeds exactly one Retrofit: 12 to 11, 7 to 6, 19 to 18
     * and 25 to 24.
     */
    private Provider<OkHttpClient> jsonProvider;

    private Provider<OfflineCacheInterceptor> offlineSetRepoProvider;

    private Provider<OkHttpClient> jsonProvider2;

    private Provider<AuthInterceptor> offlineStorageProvider;

    private Provider<OkHttpClient> jsonProvider3;

    private Provider<OkHttpClient> jsonProvider4;

    /**
     * UserDatabaseHolder (id 17). TourUploadManager and most view models read it.
     */
    private Provider<UserDatabaseHolder> routeRepoProvider;

    /**
     * TrackerDatabaseHolder (id 21). It is read by MultiSelectViewModel and
     * PlusTrackDetailViewModel.
     */
    private Provider<TrackerDatabaseHolder> preferenceStoreProvider;

    /**
     * MapDataRepository (id 22). Its only reader is RouteDetailViewModel, and that reader gets it
     * lazily.
     */
    private Provider<MapDataRepository> offlineDownloadRepoProvider;

    private Provider<SearchRepository> searchRepoProvider;

    /**
     * StorageChecker (id 26). It is read only when OfflineDownloadService is injected.
     */
    private Provider<StorageChecker> trackRepoProvider;

    /**
     * Retrofit from id 24. Its only reader is provideSearchService().
     */
    private Provider<Retrofit> defaultScopeProvider;

    /**
     * Retrofit from id 18. It is shared by provideTrackingSource, provideRouteSource,
     * provideStationSource and provideLayerSource.
     */
    private Provider<Retrofit> ioScopeProvider2;

    /**
     * TourUploadManager (id 16). It is shared by MapActivity, CylaViaListFragment and
     * CylaViaDetailViewModel.
     */
    private Provider<TourUploadManager> tourRepoProvider;

    /**
     * Retrofit from id 6. Its only reader is provideTileCacheSettings().
     */
    private Provider<Retrofit> defaultScopeProvider2;

    /**
     * Because initialize() runs inside the constructor, every provider field is non-null once the
     * component exists. None of them builds anything until its get() is called.
     */
    private AppComponentImpl(ApplicationContextModule appModuleParam) {
      this.appModule = appModuleParam;
      initialize(appModuleParam);

    }

    /**
     * Not memoized: each call asks ConnectivityManagerProvider again with the application context.
     * The fragment and service NetworkUtil factories each call it once per injection.
     */
    private ConnectivityManager provideConnectivityManager() {
      return ConnectivityManagerProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appModule));
    }

    /**
     * Unscoped: the Retrofit (id 6) is shared, but ConfigProvider.provide runs on every call. Its
     * only caller is case 3, which runs once per component because id 3 is wrapped by DoubleCheck.
     */
    private MetadataApi provideTileCacheSettings() {
      return ConfigProvider.provide(defaultScopeProvider2.get());
    }

    /**
     * Unscoped wrapper over the id 11 Retrofit. Its only caller is case 10
     * (OfflineDataRepository), which is memoized.
     */
    private OfflineResourcesApi provideLocationSource() {
      return SettingsProvider.provide(ioScopeProvider.get());
    }

    /**
     * Unscoped. Its only caller is view model case 8, so each new PlusTrackDetailViewModel gets
     * its own result over the shared id 18 Retrofit.
     */
    private RecordedTrackApi provideTrackingSource() {
      return LocationRepositoryProvider.provide(ioScopeProvider2.get());
    }

    /**
     * Unscoped wrapper over the id 24 Retrofit. Its only caller is case 23 (SearchRepository),
     * which is memoized.
     */
    private SearchService provideSearchService() {
      return MapRepositoryProvider.provide(defaultScopeProvider.get());
    }

    /**
     * Unscoped. Its only caller is view model case 19, so each new TourFilterViewModel gets a
     * fresh result over the shared id 18 Retrofit.
     */
    private TourFilterApi provideRouteSource() {
      return MapConfigProvider.provide(ioScopeProvider2.get());
    }

    /**
     * Unscoped and called from three places: case 16 (TourUploadManager) and view model cases 5
     * and 6. Each call runs SearchRepositoryProvider.provide anew over the same id 18 Retrofit.
     */
    private TourDetailApi provideStationSource() {
      return SearchRepositoryProvider.provide(ioScopeProvider2.get());
    }

    /**
     * Unscoped. Its only caller is view model case 7 (CylaViaPoiViewModel), once per view model
     * instance.
     */
    private ZensaDexApi provideLayerSource() {
      return FavoritesRepositoryProvider.provide(ioScopeProvider2.get());
    }

    /**
     * The assignments do not follow dependency order. For example, mapCacheProvider (id 3) is
     * assigned before storageProvider (id 8), which id 3 reaches through ids 6 and 7. This works
     * because SwitchingProvider reads fields only inside get(). A get() issued before this method
     * finishes would find a null field.
     */
    private void initialize(final ApplicationContextModule appModuleParam) {
      // DoubleCheck.provider memoizes with locking, so each binding wrapped this way is built at
      // most once per AppComponentImpl, even when several threads request it first.
      this.dispatcherProvider = DoubleCheck.provider(new SwitchingProvider<Dispatchers>(appComponentImpl, 2));
      this.appScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(appComponentImpl, 1));
      this.schedulerProvider = DoubleCheck.provider(new SwitchingProvider<SchedulerInterface>(appComponentImpl, 0));
      // Unlike its neighbours, this binding is wrapped with SingleCheck.provider instead of DoubleCheck.provider. Keep
      // that difference if the binding is moved.
      this.assetManagerProvider = SingleCheck.provider(new SwitchingProvider<AssetManager>(appComponentImpl, 4));
      this.filesDirProvider = DoubleCheck.provider(new SwitchingProvider<File>(appComponentImpl, 5));
      this.tileCacheProvider = DoubleCheck.provider(new SwitchingProvider<MetadataPrefs>(appComponentImpl, 15));
      this.mapCacheProvider = DoubleCheck.provider(new SwitchingProvider<MetadataRepository>(appComponentImpl, 3));
      this.storageProvider = DoubleCheck.provider(new SwitchingProvider<CacheInterceptor>(appComponentImpl, 8));
      this.networkProvider = DoubleCheck.provider(new SwitchingProvider<HttpCachedDataLoader>(appComponentImpl, 14));
      this.offlineMapRepoProvider = DoubleCheck.provider(new SwitchingProvider<OfflineDataRepository>(appComponentImpl, 10));
      this.ioScopeProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(appComponentImpl, 11));
      this.environmentManagerProvider = DoubleCheck.provider(new SwitchingProvider<EnvironmentManager>(appComponentImpl, 13));
      this.jsonProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(appComponentImpl, 12));
      this.offlineSetRepoProvider = DoubleCheck.provider(new SwitchingProvider<OfflineCacheInterceptor>(appComponentImpl, 9));
      this.jsonProvider2 = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(appComponentImpl, 7));
      this.offlineStorageProvider = DoubleCheck.provider(new SwitchingProvider<AuthInterceptor>(appComponentImpl, 20));
      this.jsonProvider3 = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(appComponentImpl, 19));
      this.jsonProvider4 = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(appComponentImpl, 25));
      this.routeRepoProvider = DoubleCheck.provider(new SwitchingProvider<UserDatabaseHolder>(appComponentImpl, 17));
      this.preferenceStoreProvider = DoubleCheck.provider(new SwitchingProvider<TrackerDatabaseHolder>(appComponentImpl, 21));
      this.offlineDownloadRepoProvider = DoubleCheck.provider(new SwitchingProvider<MapDataRepository>(appComponentImpl, 22));
      this.searchRepoProvider = DoubleCheck.provider(new SwitchingProvider<SearchRepository>(appComponentImpl, 23));
      this.trackRepoProvider = DoubleCheck.provider(new SwitchingProvider<StorageChecker>(appComponentImpl, 26));
      this.defaultScopeProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(appComponentImpl, 24));
      this.ioScopeProvider2 = DoubleCheck.provider(new SwitchingProvider<Retrofit>(appComponentImpl, 18));
      this.tourRepoProvider = DoubleCheck.provider(new SwitchingProvider<TourUploadManager>(appComponentImpl, 16));
      this.defaultScopeProvider2 = DoubleCheck.provider(new SwitchingProvider<Retrofit>(appComponentImpl, 6));
    }

    /**
     * Hilt's injection hook for the application. It sets the two fields through
     * injectApplicationFields.
     */
    @Override
    public void inject(SyriTraApplication app) {
      injectApplicationFields(app);
    }

    private SyriTraApplication injectApplicationFields(SyriTraApplication instance) {
      // This get() builds id 0, which first builds id 1, which first builds id 2: Dispatchers,
      // then CoroutineScope, then SchedulerInterface. All three stay memoized for later callers.
      SyriTraApplicationSetters.setScheduler(instance, schedulerProvider.get());
      // The provider is passed, not its value. So the MetadataRepository chain, which covers ids 3
      // through 15 including all of its network clients, is not built during application
      // injection.
      SyriTraApplicationSetters.setMapProvider(instance, mapCacheProvider);
      return instance;
    }

    /**
     * Returns a new builder on each call. Each of its build() calls makes a separate retained
     * component.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(appComponentImpl);
    }

    /**
     * Returns a new service builder on each call. The service component receives only this app
     * component.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(appComponentImpl);
    }

    /**
     * No binding contributes to this Hilt flag set, so a new empty set is returned on every call.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return Collections.<Boolean>emptySet();
    }

    /**
     * Maps an integer id to one app-level binding. Most ids are wrapped by DoubleCheck, so get()
     * runs once per id. Id 4 uses SingleCheck, which has no locking, so it may run more than once
     * if first requested from several threads at the same time.
     */
    private static final class SwitchingProvider<T extends Object> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      /**
       * Must be between 0 and 26. Any other value reaches default and throws AssertionError on the
       * first get().
       */
      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      @Override
      public T get() {
        // The casts to T are unchecked. The id must match the field type it was paired with in
        // initialize(); a mismatch surfaces as a ClassCastException at the caller, not here.
        switch (id) {
          case 0: // SchedulerInterface
          // First call: appScopeProvider.get() runs case 1, which runs case 2 for Dispatchers.
          // Later requests for either value reuse the memoized instances.
          return (T) SchedulerProvider.provide(appComponentImpl.appScopeProvider.get());

          case 1: // application scope
          return (T) CoroutineScopeProvider.provide(appComponentImpl.dispatcherProvider.get());

          case 2: // Dispatchers
          return (T) DefaultDispatcherProvider.provide();

          case 3: // MetadataRepository
          // Worked first get(): ids 4 and 5 are built first. provideTileCacheSettings then builds
          // id 6, which needs id 7, which needs 8 and 9. Id 9 needs 10, and id 10 needs 1, 0, 11
          // (which needs 12, 13 and the reused 8), 2 and 14. Id 15 is built last. Appscope and
          // dispatcher are reused here, not built twice.
          return (T) new MetadataRepository(appComponentImpl.assetManagerProvider.get(), appComponentImpl.filesDirProvider.get(), appComponentImpl.provideTileCacheSettings(), appComponentImpl.tileCacheProvider.get(), appComponentImpl.appScopeProvider.get(), appComponentImpl.dispatcherProvider.get());

          case 4: // AssetManager
          return (T) AssetManagerProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 5: // File
          return (T) FilesDirProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 6:
          // MoshiProvider.provide() is called directly, not through a field, so each Retrofit
          // build (ids 6, 11, 18 and 24) calls it once. Whether those calls share an instance
          // depends on MoshiProvider.
          return (T) ReportRepositoryProvider.provide(appComponentImpl.jsonProvider2.get(), MoshiProvider.provide(), appComponentImpl.environmentManagerProvider.get());

          case 7:
          // Client with the cache interceptor (id 8) and the offline interceptor (id 9). Building
          // it forces OfflineDataRepository (id 10), because id 9 wraps it.
          return (T) NetworkApiProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.storageProvider.get(), appComponentImpl.offlineSetRepoProvider.get());

          case 8: // CacheInterceptor
          return (T) NetworkClientProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 9: // OfflineCacheInterceptor
          // Needs id 10. Id 10 does not depend on id 9, so building them in this order creates no
          // cycle.
          return (T) new OfflineCacheInterceptor(appComponentImpl.offlineMapRepoProvider.get());

          case 10: // OfflineDataRepository
          // The first build pulls in the scheduler (id 0), the app scope (id 1), the id 11
          // Retrofit through provideLocationSource (and with it ids 12 and 13), Dispatchers and id
          // 14.
          return (T) new OfflineDataRepository(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.appScopeProvider.get(), appComponentImpl.schedulerProvider.get(), appComponentImpl.provideLocationSource(), appComponentImpl.dispatcherProvider.get(), appComponentImpl.networkProvider.get());

          case 11:
          // Same shape as cases 6, 18 and 24: an OkHttpClient, Moshi and the EnvironmentManager.
          // The only difference between the four is which client is used.
          return (T) AppRepositoryProvider.provide(appComponentImpl.jsonProvider.get(), MoshiProvider.provide(), appComponentImpl.environmentManagerProvider.get());

          case 12:
          return (T) ApiClientProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.storageProvider.get());

          case 13: // EnvironmentManager
          return (T) EnvironmentManagerProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 14:
          return (T) ImageLoaderProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 15: // MetadataPrefs
          return (T) new MetadataPrefs(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 16: // TourRepository
          // The first build needs id 17 and provideStationSource. That builds the id 18 Retrofit
          // and its id 19 client, which needs ids 8, 9 (and so 10) and 20.
          return (T) new TourUploadManager(appComponentImpl.routeRepoProvider.get(), appComponentImpl.provideStationSource(), appComponentImpl.appScopeProvider.get(), appComponentImpl.dispatcherProvider.get());

          case 17: // TileStore
          return (T) TileStoreProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 18:
          // Retrofit over the id 19 client. This is the only client that also carries
          // AuthInterceptor, so every API built from id 18 goes through it.
          return (T) TrackRepositoryProvider.provide(appComponentImpl.jsonProvider3.get(), MoshiProvider.provide(), appComponentImpl.environmentManagerProvider.get());

          case 19:
          // Takes four inputs: context, the cache interceptor (8), the offline interceptor (9) and
          // the auth interceptor (20).
          return (T) ApiClientWithInterceptorProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.storageProvider.get(), appComponentImpl.offlineSetRepoProvider.get(), appComponentImpl.offlineStorageProvider.get());

          case 20: // AuthInterceptor
          return (T) new AuthInterceptor(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 21: // TrackerDatabaseHolder
          return (T) PreferenceStoreProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 22: // MapDataRepository
          return (T) ResponseCacheProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 23: // SearchRepository
          // The SearchService comes from the id 24 Retrofit, which uses the id 25 client, so the
          // first SearchRepository also builds ids 24, 25, 8, 9 and 13 if they are missing.
          return (T) new SearchRepository(appComponentImpl.provideSearchService(), appComponentImpl.dispatcherProvider.get());

          case 24:
          return (T) RouteRepositoryProvider.provide(appComponentImpl.jsonProvider4.get(), MoshiProvider.provide(), appComponentImpl.environmentManagerProvider.get());

          case 25:
          return (T) ApiClientWithCacheProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.storageProvider.get(), appComponentImpl.offlineSetRepoProvider.get());

          case 26: // StorageChecker
          return (T) new StorageChecker(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * One instance per ViewModelCBuilder.build(). It holds 20 providers with ids 0 to 19, and all of
   * them read shared singletons from the app component.
   */
  private static final class ViewModelComponentImpl extends ViewModelComponentBase {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    private Provider<MapViewModel> mapViewModelProvider;

    private Provider<MultiSelectViewModel> multiSelectViewModelProvider;

    /**
     * Typed ViadiSdk but filled by case 17 (DatabaseProvider). Its only reader is case 16.
     */
    private Provider<ViadiSdk> stationDeparturesServiceProvider;

    private Provider<PlusMigrationViewModel> migrationViewModelProvider;

    private Provider<PlusOfflineMapsViewModel> offlineMapsViewModelProvider;

    private Provider<PlusOfflineSetInfoViewModel> offlineSetInfoViewModelProvider;

    private Provider<CylaViaDetailViewModel> tourDetailViewModelProvider;

    private Provider<CylaViaListViewModel> tourListViewModelProvider;

    /**
     * Holds the DeparturesModule from case 16. Its only reader is case 15
     * (StationDeparturesViewModel).
     */
    private Provider<DeparturesModule> searchPackageProvider;

    private Provider<CylaViaPoiViewModel> zensaDexViewModelProvider;

    private Provider<PlusTrackDetailViewModel> trackDetailViewModelProvider;

    private Provider<PoiDetailViewModel> poiDetailViewModelProvider;

    private Provider<RegulationAreaDetailViewModel> regulationViewModelProvider;

    private Provider<RouteDetailViewModel> routeDetailViewModelProvider;

    private Provider<RouteListViewModel> routeListViewModelProvider;

    private Provider<SdCardCopyViewModel> sdCardViewModelProvider;

    private Provider<SearchViewModel> searchViewModelProvider;

    private Provider<StationDeparturesViewModel> stationDeparturesViewModelProvider;

    private Provider<LormeToDetailViewModel> lormeToViewModelProvider;

    private Provider<TourFilterViewModel> tourFilterViewModelProvider;

    /**
     * Both parameters go on to initialize(); the providers built there read from the app and
     * retained components.
     */
    private ViewModelComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle savedStateHandleParam, ViewModelLifecycle viewModelLifecycleParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;

      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Plain ViewModelProvider instances create a new object on every get(). Only the entries
      // with ids 16 and 17 are wrapped with DoubleCheck.provider, and those are shared dependencies, not view
      // models.
      this.mapViewModelProvider = new ViewModelProvider<MapViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
      this.multiSelectViewModelProvider = new ViewModelProvider<MultiSelectViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 1);
      this.stationDeparturesServiceProvider = DoubleCheck.provider(new ViewModelProvider<ViadiSdk>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 17));
      // Assigned after id 17's provider but before any get(), so either order works.
      this.searchPackageProvider = DoubleCheck.provider(new ViewModelProvider<DeparturesModule>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 16));
      this.migrationViewModelProvider = new ViewModelProvider<PlusMigrationViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 2);
      this.offlineMapsViewModelProvider = new ViewModelProvider<PlusOfflineMapsViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 3);
      this.offlineSetInfoViewModelProvider = new ViewModelProvider<PlusOfflineSetInfoViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 4);
      this.tourDetailViewModelProvider = new ViewModelProvider<CylaViaDetailViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 5);
      this.tourListViewModelProvider = new ViewModelProvider<CylaViaListViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 6);
      this.zensaDexViewModelProvider = new ViewModelProvider<CylaViaPoiViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 7);
      this.trackDetailViewModelProvider = new ViewModelProvider<PlusTrackDetailViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 8);
      this.poiDetailViewModelProvider = new ViewModelProvider<PoiDetailViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 9);
      this.regulationViewModelProvider = new ViewModelProvider<RegulationAreaDetailViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 10);
      this.routeDetailViewModelProvider = new ViewModelProvider<RouteDetailViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 11);
      this.routeListViewModelProvider = new ViewModelProvider<RouteListViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 12);
      this.sdCardViewModelProvider = new ViewModelProvider<SdCardCopyViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 13);
      this.searchViewModelProvider = new ViewModelProvider<SearchViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 14);
      this.stationDeparturesViewModelProvider = new ViewModelProvider<StationDeparturesViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 15);
      this.lormeToViewModelProvider = new ViewModelProvider<LormeToDetailViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 18);
      this.tourFilterViewModelProvider = new ViewModelProvider<TourFilterViewModel>(appComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 19);
    }

    /**
     * Builds a new map on each call. The keys are fully qualified class-name strings. Capacity 18
     * is the 20 providers minus ids 16 and 17, which are not view models. The raw Provider casts
     * let typed providers fit the Provider<ViewModel> value type.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(18).put("ch.syritra.map.MapViewModel", (Provider) mapViewModelProvider).put("ch.syritra.multiselect.MultiSelectViewModel", (Provider) multiSelectViewModelProvider).put("ch.syritra.plus.offlinemaps.migration.PlusMigrationViewModel", (Provider) migrationViewModelProvider).put("ch.syritra.plus.offlinemaps.PlusOfflineMapsViewModel", (Provider) offlineMapsViewModelProvider).put("ch.syritra.plus.offlinemaps.PlusOfflineSetInfoViewModel", (Provider) offlineSetInfoViewModelProvider).put("ch.syritra.plus.tour.detail.CylaViaDetailViewModel", (Provider) tourDetailViewModelProvider).put("ch.syritra.plus.tour.list.CylaViaListViewModel", (Provider) tourListViewModelProvider).put("ch.syritra.plus.tour.poi.CylaViaPoiViewModel", (Provider) zensaDexViewModelProvider).put("ch.syritra.plus.tracking.detail.PlusTrackDetailViewModel", (Provider) trackDetailViewModelProvider).put("ch.syritra.poi.PoiDetailViewModel", (Provider) poiDetailViewModelProvider).put("ch.syritra.regulation.RegulationAreaDetailViewModel", (Provider) regulationViewModelProvider).put("ch.syritra.detail.RouteDetailViewModel", (Provider) routeDetailViewModelProvider).put("ch.syritra.routelist.RouteListViewModel", (Provider) routeListViewModelProvider).put("ch.syritra.plus.offlinemaps.sdcard.SdCardCopyViewModel", (Provider) sdCardViewModelProvider).put("ch.syritra.search.SearchViewModel", (Provider) searchViewModelProvider).put("ch.syritra.publictransport.StationDeparturesViewModel", (Provider) stationDeparturesViewModelProvider).put("ch.syritra.lormeto.LormeToDetailViewModel", (Provider) lormeToViewModelProvider).put("ch.syritra.plus.tour.tags.TourFilterViewModel", (Provider) tourFilterViewModelProvider).build();
    }

    /**
     * Same switch scheme as SwitchingProvider, for view-model-level ids. Except for ids 16 and 17,
     * which are DoubleCheck-wrapped, every get() builds a new object.
     */
    private static final class ViewModelProvider<T extends Object> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      /**
       * Must be between 0 and 19; any other value throws AssertionError from get().
       */
      private final int id;

      ViewModelProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @Override
      public T get() {
        switch (id) {
          case 0: // MapViewModel
          // Needs MetadataRepository (id 3). If nothing has requested it yet, the first
          // MapViewModel triggers the whole app-level chain traced at case 3.
          return (T) new MapViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.mapCacheProvider.get(), appComponentImpl.dispatcherProvider.get());

          case 1: // MultiSelectViewModel
          // routeRepoProvider supplies the UserDatabaseHolder (id 17) and preferenceStoreProvider
          // the TrackerDatabaseHolder (id 21), both app-wide singletons.
          return (T) new MultiSelectViewModel(appComponentImpl.routeRepoProvider.get(), appComponentImpl.preferenceStoreProvider.get(), appComponentImpl.mapCacheProvider.get(), appComponentImpl.dispatcherProvider.get());

          case 2: // PlusMigrationViewModel
          return (T) new PlusMigrationViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.offlineMapRepoProvider.get());

          case 3: // PlusOfflineMapsViewModel
          return (T) new PlusOfflineMapsViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.offlineMapRepoProvider.get(), appComponentImpl.mapCacheProvider.get());

          case 4: // PlusOfflineSetInfoViewModel
          return (T) new PlusOfflineSetInfoViewModel(appComponentImpl.offlineMapRepoProvider.get());

          case 5: // CylaViaDetailViewModel
          // Shares TourUploadManager (id 16) with MapActivity and CylaViaListFragment, but gets
          // its own provideStationSource() result.
          return (T) new CylaViaDetailViewModel(appComponentImpl.routeRepoProvider.get(), appComponentImpl.tourRepoProvider.get(), appComponentImpl.provideStationSource(), appComponentImpl.dispatcherProvider.get());

          case 6: // CylaViaListViewModel
          return (T) new CylaViaListViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.provideStationSource(), appComponentImpl.dispatcherProvider.get());

          case 7: // CylaViaPoiViewModel
          return (T) new CylaViaPoiViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule), appComponentImpl.provideLayerSource(), appComponentImpl.dispatcherProvider.get());

          case 8: // PlusTrackDetailViewModel
          return (T) new PlusTrackDetailViewModel(appComponentImpl.routeRepoProvider.get(), appComponentImpl.preferenceStoreProvider.get(), appComponentImpl.provideTrackingSource(), appComponentImpl.dispatcherProvider.get());

          case 9: // PoiDetailViewModel
          return (T) new PoiDetailViewModel(appComponentImpl.mapCacheProvider.get());

          case 10: // RegulationAreaDetailViewModel
          return (T) new RegulationAreaDetailViewModel(appComponentImpl.mapCacheProvider.get());

          case 11: // RouteDetailViewModel
          // The offline download repository is passed wrapped by DoubleCheck.lazy instead of resolved, so
          // id 22 is not built just by creating this view model.
          return (T) new RouteDetailViewModel(appComponentImpl.routeRepoProvider.get(), DoubleCheck.lazy(appComponentImpl.offlineDownloadRepoProvider), appComponentImpl.mapCacheProvider.get(), appComponentImpl.dispatcherProvider.get());

          case 12: // RouteListViewModel
          return (T) new RouteListViewModel(appComponentImpl.routeRepoProvider.get(), appComponentImpl.mapCacheProvider.get(), appComponentImpl.dispatcherProvider.get());

          case 13: // SdCardCopyViewModel
          // networkProvider is the HttpCachedDataLoader (id 14); OfflineDataRepository is the same
          // id 10 instance.
          return (T) new SdCardCopyViewModel(appComponentImpl.offlineMapRepoProvider.get(), appComponentImpl.networkProvider.get());

          case 14: // SearchViewModel
          return (T) new SearchViewModel(appComponentImpl.routeRepoProvider.get(), appComponentImpl.searchRepoProvider.get(), appComponentImpl.mapCacheProvider.get(), appComponentImpl.dispatcherProvider.get());

          case 15: // StationDeparturesViewModel
          // Reads this component's memoized id 16, so inside one ViewModelComponentImpl the
          // DeparturesModule is built once, together with the id 17 value it wraps.
          return (T) new StationDeparturesViewModel(viewModelComponentImpl.searchPackageProvider.get());

          case 16: // DeparturesModule
          // Combines the id 17 value, memoized per view model component, with the app-wide
          // Dispatchers.
          return (T) DownloadManagerProvider.provide(viewModelComponentImpl.stationDeparturesServiceProvider.get(), appComponentImpl.dispatcherProvider.get());

          case 17: // AppDatabase
          // Built from the application context. Stored in stationDeparturesServiceProvider, which
          // is typed ViadiSdk.
          return (T) DatabaseProvider.provide(ApplicationContextModule_ProvideContextFactory.provideContext(appComponentImpl.appModule));

          case 18: // LormeToDetailViewModel
          return (T) new LormeToDetailViewModel(appComponentImpl.mapCacheProvider.get());

          case 19: // TourFilterViewModel
          // The arguments are in a different order from the other view models here: Dispatchers
          // comes first, and the UserDatabaseHolder and the unscoped TourFilterApi come after it.
          return (T) new TourFilterViewModel(appComponentImpl.dispatcherProvider.get(), appComponentImpl.routeRepoProvider.get(), appComponentImpl.provideRouteSource());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * One per retained scope, made by retainedComponentBuilder().build(). Every activity component
   * and view model builder created beneath it shares this instance.
   */
  private static final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    private Provider<ActivityRetainedLifecycle> retainedLifecycleProvider;

    private ActivityRetainedComponentImpl(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;

      initialize();

    }

    private void initialize() {
      // Wrapped with DoubleCheck.provider, so getActivityRetainedLifecycle() is routed through that wrapper every time. Do not build a
      // new SingletonProvider per call.
      this.retainedLifecycleProvider = DoubleCheck.provider(new SingletonProvider<ActivityRetainedLifecycle>(appComponentImpl, activityRetainedComponentImpl, 0));
    }

    /**
     * Goes through the memoized provider, so repeated calls return the same lifecycle object for
     * this retained component.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return retainedLifecycleProvider.get();
    }

    /**
     * Returns a new builder on each call. The activity components it builds all reference this
     * same retained component.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(appComponentImpl, activityRetainedComponentImpl);
    }

    /**
     * Has only id 0; any other id throws AssertionError.
     */
    private static final class SingletonProvider<T extends Object> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      SingletonProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @Override
      public T get() {
        switch (id) {
          case 0: // retained lifecycle
          // Hilt's lifecycle-module factory. The DoubleCheck wrapper means it runs once per
          // retained component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Fragment-level component. Most inject methods have empty bodies; three of them delegate to
   * private helpers that set fields from app-level providers.
   */
  private static final class FragmentComponentImpl extends FragmentComponentBase {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl = this;

    private FragmentComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

    @Override
    public void injectPlusOfflineSelectionFragment(PlusOfflineSelectionFragment plusOfflineSelectionFragment) {
      // Fills the event handler with a NetworkUtil built for this fragment alone.
      injectSettingsFragment(plusOfflineSelectionFragment);
    }

    /**
     * This fragment type gets no fields from this component, and the same is true of each other
     * empty inject method below.
     */
    @Override
    public void injectCylaViaPoiFragment(CylaViaPoiFragment cylaViaPoiFragment) {
    }

    @Override
    public void injectPlusTrackDetailFragment(PlusTrackDetailFragment plusTrackDetailFragment) {
    }

    @Override
    public void injectPoiDetailFragment(PoiDetailFragment poiDetailFragment) {
    }

    @Override
    public void injectRegulationAreaDetailFragment(RegulationAreaDetailFragment regulationAreaDetailFragment) {
    }

    @Override
    public void injectCylaViaListFragment(CylaViaListFragment cylaViaListFragment) {
      // Sets the shared TourUploadManager (id 16); the first call may build its Retrofit chain.
      injectRouteFragment(cylaViaListFragment);
    }

    @Override
    public void injectCylaViaSettingsFragment(CylaViaSettingsFragment cylaViaSettingsFragment) {
    }

    @Override
    public void injectSearchFragment(SearchFragment searchFragment) {
    }

    @Override
    public void injectRouteListFragment(RouteListFragment routeListFragment) {
    }

    @Override
    public void injectTourDetailFragment(TourDetailFragment tourDetailFragment) {
    }

    @Override
    public void injectMultiSelectFragment(MultiSelectFragment multiSelectFragment) {
    }

    @Override
    public void injectLormeToFragment(LormeToDetailFragment lormeToFragment) {
    }

    @Override
    public void injectOfflineMapsFragment(OfflineMapsFragment offlineMapsFragment) {
      // Sets the shared OfflineDataRepository (id 10).
      injectMapFragment(offlineMapsFragment);
    }

    @Override
    public void injectTourFilterDialogFragment(TourFilterDialogBottomSheetFragment tourFilterDialogFragment) {
    }

    @Override
    public void injectStationDeparturesFragment(StationDeparturesFragment stationDeparturesFragment) {
    }

    /**
     * Delegates to the activity component, so fragments use the activity's key set and get a new
     * ViewModelCBuilder on each call.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    private PlusOfflineSelectionFragment injectSettingsFragment(
        PlusOfflineSelectionFragment instance) {
      HiltFragmentInjector.injectEventHandler(instance, provideOfflineNotifier());
      return instance;
    }

    /**
     * Makes a new NetworkUtil on each call over a fresh ConnectivityManager lookup; it is not
     * shared between fragments.
     */
    private NetworkUtil provideOfflineNotifier() {
      return new NetworkUtil(appComponentImpl.provideConnectivityManager());
    }

    /**
     * tourRepoProvider is DoubleCheck-wrapped, so every CylaViaListFragment receives the same
     * TourUploadManager.
     */
    private CylaViaListFragment injectRouteFragment(CylaViaListFragment instance) {
      CylaViaFragmentInjector.injectTourRepository(instance, appComponentImpl.tourRepoProvider.get());
      return instance;
    }

    /**
     * This is the same id 10 instance that MapActivity and OfflineDownloadService receive.
     */
    private OfflineMapsFragment injectMapFragment(OfflineMapsFragment instance) {
      OfflineMapsFragmentInjector.injectOfflineDataRepository(instance, appComponentImpl.offlineMapRepoProvider.get());
      return instance;
    }
  }

  /**
   * Service-level component. It keeps only the app component, so everything it injects is app-wide
   * except the NetworkUtil.
   */
  private static final class ServiceComponentImpl extends ServiceComponentBase {
    private final AppComponentImpl appComponentImpl;

    private final ServiceComponentImpl serviceComponentImpl = this;

    private ServiceComponentImpl(AppComponentImpl appComponentImpl, Service serviceParam) {
      this.appComponentImpl = appComponentImpl;


    }

    @Override
    public void inject(OfflineDownloadService offlineDownloadService) {
      injectOfflineDownloadService(offlineDownloadService);
    }

    /**
     * OfflineDataRepository (id 10) is resolved first, and MetadataRepository (id 3) then reuses
     * it through id 9. Because every value here is memoized, changing the call order would not
     * change which instances are set.
     */
    private OfflineDownloadService injectOfflineDownloadService(
        OfflineDownloadService instance) {
      ServiceFieldInjector.injectThirdDependency(instance, appComponentImpl.offlineMapRepoProvider.get());
      ServiceFieldInjector.injectFirstDependency(instance, appComponentImpl.mapCacheProvider.get());
      ServiceFieldInjector.injectFourthDependency(instance, appComponentImpl.trackRepoProvider.get());
      // Each injected service gets its own NetworkUtil, separate from the one given to
      // PlusOfflineSelectionFragment.
      ServiceFieldInjector.injectSecondDependency(instance, provideDownloadNotifier());
      return instance;
    }

    private NetworkUtil provideDownloadNotifier() {
      return new NetworkUtil(appComponentImpl.provideConnectivityManager());
    }
  }

  /**
   * Activity-level component. Besides injecting MapActivity, it creates the builders for fragment
   * and view model components.
   */
  private static final class ActivityComponentImpl extends ActivityComponentBase {
    private final AppComponentImpl appComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl = this;

    private ActivityComponentImpl(AppComponentImpl appComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.appComponentImpl = appComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;

      initialize(activityParam);

    }

    @Override
    public void injectMapActivity(MapActivity mapActivity) {
      injectMapActivity2(mapActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Each call builds a new 18-entry key set and a new ViewModelCBuilder, so every view model
      // created through the resulting factory gets its own ViewModelComponentImpl.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getPluginClassNames(), new ViewModelCBuilder(appComponentImpl, activityRetainedComponentImpl));
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // The builder carries this activity component, so fragments delegate their view model
      // factory back here.
      return new FragmentCBuilder(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    // Class names of the view models that this activity's view model factory may create.
    public Set<String> getPluginClassNames() {
      // This must list the same 18 classes as ViewModelComponentImpl.getHiltViewModelMap(). Each key comes from its
      // own supplier, so renaming a view model means updating both places.
      return SetBuilder.<String>newSetBuilder(18).add(MapViewModelKeyProvider.getKey()).add(MultiSelectViewModelKey.getViewModelKey()).add(PlusMigrationViewModelKey.getKey()).add(OfflineMapsViewModelKey.getViewModelKey()).add(OfflineMapsInfoViewModelKey.getViewModelKey()).add(TourDetailViewModelKey.getViewModelKey()).add(CylaViaViewModelKey.getViewModelKey()).add(PoiViewModelKey.getViewModelKey()).add(TrackDetailViewModelKeySupplier.getTrackDetailViewModelKey()).add(PoiDetailViewModelKeyProvider.key()).add(RegulationViewModelKey.getViewModelKey()).add(RouteDetailViewModelKey.getKey()).add(RouteListViewModelNameProvider.provide()).add(StorageViewModelKey.getViewModelKey()).add(SearchViewModelKey.getViewModelKey()).add(StationDeparturesViewModelKey.getKey()).add(LormeToViewModelKey.getViewModelKey()).add(TourFilterViewModelKey.getViewModelKey()).build();
    }

    /**
     * MapMetadataProvider is passed as a provider. The other three values are resolved now, and
     * each is an app-wide singleton.
     */
    private MapActivity injectMapActivity2(MapActivity instance) {
      // activityServiceProvider is not memoized, so each get() the activity makes creates a new
      // MapMetadataProvider.
      MapActivityFieldInjector.injectMapMetadataProvider(instance, activityServiceProvider);
      MapActivityFieldInjector.injectTourRepository(instance, appComponentImpl.tourRepoProvider.get());
      MapActivityFieldInjector.injectOfflineDataRepository(instance, appComponentImpl.offlineMapRepoProvider.get());
      MapActivityFieldInjector.injectMetadataRepository(instance, appComponentImpl.mapCacheProvider.get());
      return instance;
    }

    /**
     * Declared after the methods but assigned in initialize() during construction, so it is set
     * before injectMapActivity can run.
     */
    private Provider<MapMetadataProvider> activityServiceProvider;

    private void initialize(final Activity activityParam) {
      this.activityServiceProvider = new ActivityProvider<MapMetadataProvider>(appComponentImpl, activityRetainedComponentImpl, activityComponentImpl, 0);
    }

    /**
     * Activity-level switch provider with only id 0; any other id throws AssertionError.
     */
    private static final class ActivityProvider<T extends Object> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ActivityComponentImpl activityComponentImpl;

      private final int id;

      ActivityProvider(AppComponentImpl appComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ActivityComponentImpl activityComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.activityComponentImpl = activityComponentImpl;
        this.id = id;
      }

      @Override
      public T get() {
        switch (id) {
          case 0: // MapMetadataProvider
          // Each new instance takes the shared MetadataRepository and Dispatchers, so creating one
          // after the first injection builds nothing at app level.
          return (T) new MapMetadataProvider(appComponentImpl.mapCacheProvider.get(), appComponentImpl.dispatcherProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }
}
