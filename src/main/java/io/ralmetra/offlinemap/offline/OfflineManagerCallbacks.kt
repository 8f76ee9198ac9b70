package io.ralmetra.offlinemap.offline

import androidx.annotation.Keep

import io.ralmetra.mapscore.shared.map.layers.tiled.Tiled2dMapLayerConfig

/**
 * Members marked Keep are looked up from native code by name and must not be renamed or removed.
 */
interface OfflineManagerCallbacks {
    /**
     * Called for each download to adjust the downloaded tile urls with the ones different from the original url
     */
    fun adjustUpdateOfflineSet(offlineData: OfflineData): AdjustedDownloadInfoSet?

    /**
     * Called when it is not a regular offline download but with external urls to the same format as the original layers url
     */
    fun getAdditionalUrls(
        urlInfos: ArrayList<DownloadUrlsInfoTileset>,
        type: TilesetType
    ): AdditionalUrlsResult

    /**
     * Called to get the up-to-date info for all the downloads
     */
    @Keep
    fun getDownloadsUpToDateInfo(downloadSets: ArrayList<DownloadsOfflineSetInfo>): ArrayList<DownloadsOfflineSetUpdateInfo>?

    /**
     * Called everytime the DB is initialized in the offlinemapmanager, so the layer config can be updated in case of changes
     */
    @Keep
    fun onDatabaseInitialized()

    /**
     * The call to get a layerconfig, similar to `Tiled2dMapVectorLayerConfig`
     *
     * This should return an layerconfig which is as close to the config which was used online.
     */
    @Keep
    fun getLayerConfigFor(
        layerName: String,
        forAdditionalUrls: Boolean
    ): Tiled2dMapLayerConfig?

    /**
     * Estimation of the size of an online tile from a layer for calculating roughly the size of an offline download
     */
    @Keep
    fun estimatedTileSizeFor(layerName: String): Long

    /**
     * Load up to date download urls for the given offline sets
     */
    @Keep
    fun getUpdatedDownloadUrls(offlineSets: ArrayList<OfflineSetIdentifiers>): HashMap<Long, ArrayList<String>>?

    /**
     * Returns the remaining disk space of the device the app is running on in bytes
     */
    @Keep
    fun deviceRemainingFreeSpaceBytes(): Long?

    /**
     * Is called when offline sets layer info should be loaded
     */
    @Keep
    fun loadLayerUpdateInfo(): ArrayList<LayerUpdateInfo>
}
