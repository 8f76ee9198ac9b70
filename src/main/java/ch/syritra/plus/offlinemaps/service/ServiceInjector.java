package ch.syritra.plus.offlinemaps.service;

/**
 * An injector that can inject OfflineDownloadService field members.
 */
public interface ServiceInjector {
    /**
     * Fills the injected fields of the given service; called once from injectIfNeeded.
     */
    void inject(OfflineDownloadService offlineDownloadService);
}
