/*
 * Static setters that store each dependency into a non-private field of MapActivity. The method
 * names and the fields they fill differ: injectTourRepository fills mapUpdateChecker, and
 * injectMetadataRepository fills offlineMapsConfig.
 */
package ch.syritra.map;

import app.metadata.MetadataRepository;

import map.MapMetadataProvider;

import offlinemaps.data.OfflineDataRepository;

import tour.sync.TourUploadManager;

/**
 * Field injection of {@link MapActivity}, called by the activity component.
 */
public final class MapActivityFieldInjector {

  /**
   * The activity gets a Provider, so it obtains the metadata provider when it calls get, not at
   * injection.
   */
  public static void injectMapMetadataProvider(
      MapActivity instance, javax.inject.Provider<MapMetadataProvider> mapMetadataProvider) {
    instance.mapMetadataProvider = mapMetadataProvider;
  }

  public static void injectTourRepository(MapActivity instance, TourUploadManager tourUploadManager) {
    instance.mapUpdateChecker = tourUploadManager;
  }

  public static void injectOfflineDataRepository(
      MapActivity instance, OfflineDataRepository offlineDataRepository) {
    instance.offlineManager = offlineDataRepository;
  }

  public static void injectMetadataRepository(
      MapActivity instance, MetadataRepository metadataRepository) {
    instance.offlineMapsConfig = metadataRepository;
  }
}
