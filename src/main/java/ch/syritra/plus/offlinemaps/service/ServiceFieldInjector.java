/*
 * Static helpers that each assign one dependency straight into a field of an
 * OfflineDownloadService. Each touches a different field, so they can be called in any order.
 * Those fields must be visible from this package.
 */
package ch.syritra.plus.offlinemaps.service;

import app.metadata.MetadataRepository;
import app.layers.NetworkUtil;
import offlinemaps.data.OfflineDataRepository;
import storage.StorageChecker;

/**
 * Performs injection on field members of the OfflineDownloadService.
 */
public final class ServiceFieldInjector {

    public static void injectFirstDependency(
            OfflineDownloadService offlineDownloadService,
            MetadataRepository metadataRepository) {
        // Overwrites any value already in the field; a null argument is assigned as is.
        offlineDownloadService.metadataRepository = metadataRepository;
    }

    public static void injectSecondDependency(
            OfflineDownloadService offlineDownloadService,
            NetworkUtil networkUtil) {
        offlineDownloadService.networkUtil = networkUtil;
    }

    public static void injectThirdDependency(
            OfflineDownloadService offlineDownloadService,
            OfflineDataRepository offlineDataRepository) {
        offlineDownloadService.offlineDataRepository = offlineDataRepository;
    }

    /**
     * The StorageChecker is stored in the field named database.
     */
    public static void injectFourthDependency(
            OfflineDownloadService offlineDownloadService,
            StorageChecker database) {
        offlineDownloadService.database = database;
    }

}
