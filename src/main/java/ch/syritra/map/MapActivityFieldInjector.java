package ch.syritra.map;

import app.metadata.MetadataRepository;
import map.MapMetadataProvider;
import offlinemaps.data.OfflineDataRepository;
import planner.MapUpdateChecker;
import tour.TourRepository;

/**
 * Sets the injected fields of the map screen (called by the activity component).
 */
public final class MapActivityFieldInjector {

    private MapActivityFieldInjector() {
    }

    public static void injectMapMetadataProvider(MapActivity instance, javax.inject.Provider<MapMetadataProvider> mapMetadataProvider) {
        instance.mapMetadataProvider = mapMetadataProvider;
    }

    public static void injectTourRepository(MapActivity instance, TourRepository tourRepository) {
        instance.mapUpdateChecker = new MapUpdateChecker(tourRepository);
    }

    public static void injectOfflineDataRepository(MapActivity instance, OfflineDataRepository offlineDataRepository) {
        instance.offlineManager = offlineDataRepository;
    }

    public static void injectMetadataRepository(MapActivity instance, MetadataRepository metadataRepository) {
        instance.offlineMapsConfig = metadataRepository;
    }
}
