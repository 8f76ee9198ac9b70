/*
 * Declares the offline map manager contract: building offline sets from URL lists, rectangles or
 * coordinate paths, updating, deleting and measuring stored sets, and steering running downloads.
 * The companion's create returns a TileStoreOfflineManager built from the storage paths, loader,
 * scheduler, callbacks, coordinate system identifier and corridor width. CppProxy is a second
 * implementation that holds a native reference and forwards each call unchanged to a matching
 * external function, passing that reference first. Every proxy override first asserts that the
 * destroyed flag is false. The external functions can run only once a native library supplying
 * them is loaded; OfflineMapSdk.initialize loads one.
 */
package io.ralmetra.offlinemap.offline

import com.snapchat.djinni.NativeObjectManager
import io.ralmetra.mapscore.shared.graphics.common.Vec2D
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import io.ralmetra.mapscore.shared.map.loader.LoaderInterface
import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import io.ralmetra.mapscore.shared.map.scheduling.SchedulerInterface
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Callers use only this abstract type, so the same code works with the object from create and with
 * a CppProxy.
 */
abstract class OfflineManagerInterface {
    /**
     * The declared result is nullable, but CppProxy narrows it to a non-null ByteArray; code
     * calling through this base type must still handle null.
     */
    abstract fun getDataByUrl(url: String): ByteArray?

    abstract fun download(
        urls: ArrayList<String>,
        regions: ArrayList<RectCoord>,
        externalIdentifier: String?
    ): Long

    /**
     * Selects the set by numeric id and reports the outcome as a LoaderStatus alone, with no id or
     * extra data returned.
     */
    abstract fun updateOfflineSetWithId(
        offlineDataId: Long,
        lastUpdated: Long,
        includingTiledData: Boolean
    ): LoaderStatus

    /**
     * Same inputs as the id-based update, but the set is found by external identifier; here the
     * identifier must be non-null, while the download methods accept null.
     */
    abstract fun updateOfflineSetWithExternalIdentifier(
        externalIdentifier: String,
        lastUpdated: Long,
        includingTiledData: Boolean
    ): LoaderStatus

    /**
     * Unlike the Info variant below, this takes a separate list of plain download URLs, targets
     * exactly one set id and returns only a status.
     */
    abstract fun updateLayersOfOfflineSetWithId(
        layers: ArrayList<DownloadLayerInfo>,
        additionalUrls: ArrayList<DownloadUrlsInfo>,
        additionalDownloadUrls: ArrayList<String>,
        offlineSetId: Long
    ): LoaderStatus

    /**
     * Both id arguments are HashSets, so an id such as 7 passed twice counts once; the result is a
     * DownloadInfoResult rather than a LoaderStatus.
     */
    abstract fun updateLayersOfOfflineSetWithIdInfo(
        layers: ArrayList<DownloadLayerInfo>,
        additionalUrls: ArrayList<DownloadUrlsInfo>,
        offlineSetIds: HashSet<Long>,
        supportingOfflineSetIds: HashSet<Long>
    ): DownloadInfoResult

    /**
     * Has no set id, so it is not limited to one set, unlike updateTilesOfOfflineSet below, which
     * adds an offlineDataId and takes the same flag.
     */
    abstract fun updateTiles(
        outdatedOnly: Boolean
    ): LoaderStatus

    abstract fun updateTilesOfOfflineSet(
        outdatedOnly: Boolean,
        offlineDataId: Long
    ): LoaderStatus

    /**
     * Cancel, pause and resume take no arguments and return nothing, so their effect is visible
     * only through later queries or the progress callback.
     */
    abstract fun cancelDownloads()

    abstract fun deleteAllData()

    abstract fun deleteOfflineSetId(id: Long)

    abstract fun deleteExternalIdentifier(externalIdentifier: String)

    /**
     * Takes a non-null callback object, so this method offers no way to pass null and clear the
     * callback.
     */
    abstract fun setProgressCallback(callback: DownloadProgressCallbacks)

    abstract fun pauseDownloadTasks()

    abstract fun resumeOpenDownloadTasks()

    /**
     * The totals below come in different types: progress as Double, map area as Float, disk space
     * and counts as Long.
     */
    abstract fun getTotalProgress(): Double

    abstract fun totalDownloadedMapArea(): Float

    abstract fun maxUpToDateInfo(): DataUpToDateInfo

    /**
     * The total has no argument; the two methods after it narrow the same measure to one set by
     * numeric id or by external identifier.
     */
    abstract fun totalDownloadedDiskSpace(): Long

    abstract fun downloadedDiskSpace(offlineDataId: Long): Long

    abstract fun downloadedDiskSpaceForExternalIdentifier(identifier: String): Long

    /**
     * Counts stored offline sets, whereas numberOfData counts entries inside the single set given
     * by its id.
     */
    abstract fun numberOfOfflineData(): Long

    abstract fun allExternalIdentifiers(): ArrayList<String>

    abstract fun allOfflineData(): ArrayList<OfflineData>

    abstract fun numberOfData(offlineDataId: Long): Long

    /**
     * Lookup by external identifier, which must be non-null here, returning a list of
     * DownloadedLayerInfo.
     */
    abstract fun getLayersForExternalIdentifier(externalIdentifier: String): ArrayList<DownloadedLayerInfo>

    /**
     * Each inner list in paths is one path of coordinates, so two routes are passed as a list
     * holding two lists; progressCallback may be null.
     */
    abstract fun getTileDownloadInfoWithPaths(
        paths: ArrayList<ArrayList<Coord>>,
        layers: ArrayList<DownloadLayerInfo>,
        additionalUrls: ArrayList<DownloadUrlsInfo>,
        progressCallback: DownloadInfoProgressCallback?
    ): DownloadInfoResult

    /**
     * Same inputs and result as the path variant, with one RectCoord in place of the path list.
     */
    abstract fun getTileDownloadInfoWithRectangle(
        rectangle: RectCoord,
        layers: ArrayList<DownloadLayerInfo>,
        additionalUrls: ArrayList<DownloadUrlsInfo>,
        progressCallback: DownloadInfoProgressCallback?
    ): DownloadInfoResult

    abstract fun resetUpToDateCache()

    /**
     * Needs a non-null thumbnail byte array, while externalIdentifier may be null; the result
     * carries a status together with a set id that may be null.
     */
    abstract fun downloadAlongPaths(
        paths: ArrayList<ArrayList<Coord>>,
        layers: ArrayList<DownloadLayerInfo>,
        additionalUrls: ArrayList<DownloadUrlsInfo>,
        thumbnailImage: ByteArray,
        externalIdentifier: String?
    ): OfflineSetIdResult

    /**
     * Rectangle counterpart of downloadAlongPaths, with the same thumbnail, identifier and result
     * rules.
     */
    abstract fun downloadRectangle(
        rectangle: RectCoord,
        layers: ArrayList<DownloadLayerInfo>,
        additionalUrls: ArrayList<DownloadUrlsInfo>,
        thumbnailImage: ByteArray,
        externalIdentifier: String?
    ): OfflineSetIdResult

    /**
     * The only factory shown; it fixes the implementation to TileStoreOfflineManager and passes
     * each argument on in the order received.
     */
    companion object {
        /**
         * Makes create callable from Java as OfflineManagerInterface.create without going through
         * the Companion object.
         */
        @JvmStatic
        fun create(
            databasePath: String,
            storageBasePath: String,
            loader: LoaderInterface,
            scheduler: SchedulerInterface,
            callbacks: OfflineManagerCallbacks,
            coordinateSystemIdentifier: Int,
            corridorWidth: Vec2D
        ): OfflineManagerInterface = TileStoreOfflineManager(
            databasePath, storageBasePath, loader, scheduler, callbacks, coordinateSystemIdentifier, corridorWidth
        )
    }

    /**
     * The class and its constructor are both private, so only code inside CppProxy can create an
     * instance.
     */
    private class CppProxy : OfflineManagerInterface {
        /**
         * Set exactly once in the constructor, and passed as the first argument to every external
         * call, so all calls on one proxy reach the same native object.
         */
        private val nativeRef: Long
        /**
         * Starts false; each override asserts it is still false, but Kotlin's assert is checked
         * only when JVM assertions are enabled.
         */
        private val destroyed: AtomicBoolean = AtomicBoolean(false)

        private constructor(nativeRef: Long) {
            // A zero reference throws IllegalStateException from error before registration, so no
            // constructed proxy ever holds zero.
            if (nativeRef == 0L) {
                error("nativeRef is zero")
            }
            this.nativeRef = nativeRef
            // Registration happens only after the reference is stored, so NativeObjectManager is
            // given this proxy together with a non-zero reference it can later release through
            // nativeDestroy.
            NativeObjectManager.register(this, nativeRef)
        }

        /**
         * Narrows the base class's nullable return to ByteArray, returning whatever the external
         * call yields.
         */
        override fun getDataByUrl(url: String): ByteArray {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_getDataByUrl(nativeRef, url)
        }

        override fun download(
            urls: ArrayList<String>,
            regions: ArrayList<RectCoord>,
            externalIdentifier: String?
        ): Long {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // The native call's Long result is returned as-is, with no check or translation here.
            return native_download(nativeRef, urls, regions, externalIdentifier)
        }

        override fun updateOfflineSetWithId(
            offlineDataId: Long,
            lastUpdated: Long,
            includingTiledData: Boolean
        ): LoaderStatus {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // Arguments go across in the same order as this method's parameters, after the
            // reference.
            return native_updateOfflineSetWithId(
                nativeRef,
                offlineDataId,
                lastUpdated,
                includingTiledData
            )
        }

        override fun updateOfflineSetWithExternalIdentifier(
            externalIdentifier: String, lastUpdated: Long, includingTiledData: Boolean
        ): LoaderStatus {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_updateOfflineSetWithExternalIdentifier(
                nativeRef,
                externalIdentifier,
                lastUpdated,
                includingTiledData
            )
        }

        override fun updateLayersOfOfflineSetWithId(
            layers: ArrayList<DownloadLayerInfo>,
            additionalUrls: ArrayList<DownloadUrlsInfo>,
            additionalDownloadUrls: ArrayList<String>,
            offlineSetId: Long
        ): LoaderStatus {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // All three lists are passed as the same objects, not copied on the Kotlin side.
            return native_updateLayersOfOfflineSetWithId(
                nativeRef,
                layers,
                additionalUrls,
                additionalDownloadUrls,
                offlineSetId
            )
        }

        override fun updateLayersOfOfflineSetWithIdInfo(
            layers: ArrayList<DownloadLayerInfo>, additionalUrls: ArrayList<DownloadUrlsInfo>,
            offlineSetIds: HashSet<Long>, supportingOfflineSetIds: HashSet<Long>
        ): DownloadInfoResult {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // The HashSets are forwarded as received, so deduplication happens when callers build
            // them, before the native call.
            return native_updateLayersOfOfflineSetWithIdInfo(
                nativeRef,
                layers,
                additionalUrls,
                offlineSetIds,
                supportingOfflineSetIds
            )
        }

        override fun updateTiles(outdatedOnly: Boolean): LoaderStatus {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_updateTiles(nativeRef, outdatedOnly)
        }

        override fun updateTilesOfOfflineSet(
            outdatedOnly: Boolean,
            offlineDataId: Long
        ): LoaderStatus {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // Argument order is outdatedOnly then offlineDataId, matching the override's
            // parameters; swapping them in the external declaration would change what the native
            // side receives.
            return native_updateTilesOfOfflineSet(
                nativeRef,
                outdatedOnly,
                offlineDataId
            )
        }

        override fun cancelDownloads() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_cancelDownloads(nativeRef)
        }

        override fun deleteAllData() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_deleteAllData(nativeRef)
        }

        override fun deleteOfflineSetId(id: Long) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_deleteOfflineSetId(nativeRef, id)
        }

        override fun deleteExternalIdentifier(externalIdentifier: String) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_deleteExternalIdentifier(nativeRef, externalIdentifier)
        }

        /**
         * The callback object itself is handed across; any call back into it comes from the native
         * side after this returns.
         */
        override fun setProgressCallback(callback: DownloadProgressCallbacks) {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_setProgressCallback(nativeRef, callback)
        }

        override fun pauseDownloadTasks() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_pauseDownloadTasks(nativeRef)
        }

        override fun resumeOpenDownloadTasks() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_resumeOpenDownloadTasks(nativeRef)
        }

        override fun getTotalProgress(): Double {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_getTotalProgress(nativeRef)
        }

        override fun totalDownloadedMapArea(): Float {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_totalDownloadedMapArea(nativeRef)
        }

        override fun maxUpToDateInfo(): DataUpToDateInfo {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_maxUpToDateInfo(nativeRef)
        }

        override fun totalDownloadedDiskSpace(): Long {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_totalDownloadedDiskSpace(nativeRef)
        }

        override fun downloadedDiskSpace(offlineDataId: Long): Long {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_downloadedDiskSpace(nativeRef, offlineDataId)
        }

        override fun downloadedDiskSpaceForExternalIdentifier(identifier: String): Long {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_downloadedDiskSpaceForExternalIdentifier(nativeRef, identifier)
        }

        override fun numberOfOfflineData(): Long {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_numberOfOfflineData(nativeRef)
        }

        override fun allExternalIdentifiers(): ArrayList<String> {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_allExternalIdentifiers(nativeRef)
        }

        override fun allOfflineData(): ArrayList<OfflineData> {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_allOfflineData(nativeRef)
        }

        override fun numberOfData(offlineDataId: Long): Long {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_numberOfData(nativeRef, offlineDataId)
        }

        override fun getLayersForExternalIdentifier(externalIdentifier: String): ArrayList<DownloadedLayerInfo> {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_getLayersForExternalIdentifier(nativeRef, externalIdentifier)
        }

        override fun getTileDownloadInfoWithPaths(
            paths: ArrayList<ArrayList<Coord>>,
            layers: ArrayList<DownloadLayerInfo>,
            additionalUrls: ArrayList<DownloadUrlsInfo>,
            progressCallback: DownloadInfoProgressCallback?
        ): DownloadInfoResult {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // A null progressCallback is forwarded as null, so no substitute callback is created
            // here.
            return native_getTileDownloadInfoWithPaths(
                nativeRef,
                paths,
                layers,
                additionalUrls,
                progressCallback
            )
        }

        override fun getTileDownloadInfoWithRectangle(
            rectangle: RectCoord,
            layers: ArrayList<DownloadLayerInfo>,
            additionalUrls: ArrayList<DownloadUrlsInfo>,
            progressCallback: DownloadInfoProgressCallback?
        ): DownloadInfoResult {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_getTileDownloadInfoWithRectangle(
                nativeRef,
                rectangle,
                layers,
                additionalUrls,
                progressCallback
            )
        }

        override fun resetUpToDateCache() {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            native_resetUpToDateCache(nativeRef)
        }

        override fun downloadAlongPaths(
            paths: ArrayList<ArrayList<Coord>>,
            layers: ArrayList<DownloadLayerInfo>,
            additionalUrls: ArrayList<DownloadUrlsInfo>,
            thumbnailImage: ByteArray,
            externalIdentifier: String?
        ): OfflineSetIdResult {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            // The thumbnail array is passed as the same array object; this method does not copy
            // it.
            return native_downloadAlongPaths(
                nativeRef,
                paths,
                layers,
                additionalUrls,
                thumbnailImage,
                externalIdentifier
            )
        }

        override fun downloadRectangle(
            rectangle: RectCoord,
            layers: ArrayList<DownloadLayerInfo>,
            additionalUrls: ArrayList<DownloadUrlsInfo>,
            thumbnailImage: ByteArray,
            externalIdentifier: String?
        ): OfflineSetIdResult {
            assert(!destroyed.get()) { "trying to use a destroyed object" }
            return native_downloadRectangle(
                nativeRef,
                rectangle,
                layers,
                additionalUrls,
                thumbnailImage,
                externalIdentifier
            )
        }

        /**
         * Each external declaration repeats its override's parameters with the reference added
         * first; changing one side without the other breaks the JNI call at run time.
         */
        private external fun native_getDataByUrl(_nativeRef: Long, url: String): ByteArray
        private external fun native_download(
            _nativeRef: Long,
            urls: ArrayList<String>,
            regions: ArrayList<RectCoord>,
            externalIdentifier: String?
        ): Long

        /**
         * External functions have no Kotlin body; they are bound to native code when first called,
         * which fails if no loaded library provides them.
         */
        private external fun native_updateOfflineSetWithId(
            _nativeRef: Long, offlineDataId: Long, lastUpdated: Long, includingTiledData: Boolean
        ): LoaderStatus

        private external fun native_updateOfflineSetWithExternalIdentifier(
            _nativeRef: Long, externalIdentifier: String, lastUpdated: Long,
            includingTiledData: Boolean
        ): LoaderStatus

        private external fun native_updateLayersOfOfflineSetWithId(
            _nativeRef: Long, layers: ArrayList<DownloadLayerInfo>,
            additionalUrls: ArrayList<DownloadUrlsInfo>,
            additionalDownloadUrls: ArrayList<String>,
            offlineSetId: Long
        ): LoaderStatus

        private external fun native_updateLayersOfOfflineSetWithIdInfo(
            _nativeRef: Long, layers: ArrayList<DownloadLayerInfo>,
            additionalUrls: ArrayList<DownloadUrlsInfo>,
            offlineSetIds: HashSet<Long>,
            supportingOfflineSetIds: HashSet<Long>
        ): DownloadInfoResult

        private external fun native_updateTiles(
            _nativeRef: Long,
            outdatedOnly: Boolean
        ): LoaderStatus

        private external fun native_updateTilesOfOfflineSet(
            _nativeRef: Long, outdatedOnly: Boolean, offlineDataId: Long
        ): LoaderStatus

        /**
         * Void externals give no return status, so failures inside them are not reported back
         * through this method.
         */
        private external fun native_cancelDownloads(_nativeRef: Long)

        private external fun native_deleteAllData(_nativeRef: Long)

        private external fun native_deleteOfflineSetId(_nativeRef: Long, id: Long)

        private external fun native_deleteExternalIdentifier(_nativeRef: Long, identifier: String)

        private external fun native_setProgressCallback(
            _nativeRef: Long,
            callback: DownloadProgressCallbacks
        )

        private external fun native_pauseDownloadTasks(_nativeRef: Long)

        private external fun native_resumeOpenDownloadTasks(_nativeRef: Long)

        private external fun native_getTotalProgress(_nativeRef: Long): Double
        private external fun native_totalDownloadedMapArea(_nativeRef: Long): Float

        private external fun native_maxUpToDateInfo(_nativeRef: Long): DataUpToDateInfo

        private external fun native_totalDownloadedDiskSpace(_nativeRef: Long): Long

        private external fun native_downloadedDiskSpace(_nativeRef: Long, offlineDataId: Long): Long

        private external fun native_downloadedDiskSpaceForExternalIdentifier(
            _nativeRef: Long,
            identifier: String
        ): Long

        private external fun native_numberOfOfflineData(_nativeRef: Long): Long

        private external fun native_allExternalIdentifiers(_nativeRef: Long): ArrayList<String>

        private external fun native_allOfflineData(_nativeRef: Long): ArrayList<OfflineData>

        private external fun native_numberOfData(_nativeRef: Long, offlineDataId: Long): Long

        private external fun native_getLayersForExternalIdentifier(
            _nativeRef: Long,
            externalIdentifier: String
        ): ArrayList<DownloadedLayerInfo>

        private external fun native_getTileDownloadInfoWithPaths(
            _nativeRef: Long, paths: ArrayList<ArrayList<Coord>>,
            layers: ArrayList<DownloadLayerInfo>,
            additionalUrls: ArrayList<DownloadUrlsInfo>,
            progressCallback: DownloadInfoProgressCallback?
        ): DownloadInfoResult

        private external fun native_getTileDownloadInfoWithRectangle(
            _nativeRef: Long, rectangle: RectCoord,
            layers: ArrayList<DownloadLayerInfo>,
            additionalUrls: ArrayList<DownloadUrlsInfo>,
            progressCallback: DownloadInfoProgressCallback?
        ): DownloadInfoResult

        private external fun native_resetUpToDateCache(_nativeRef: Long)

        private external fun native_downloadAlongPaths(
            _nativeRef: Long,
            paths: ArrayList<ArrayList<Coord>>,
            layers: ArrayList<DownloadLayerInfo>,
            additionalUrls: ArrayList<DownloadUrlsInfo>,
            thumbnailImage: ByteArray,
            externalIdentifier: String?
        ): OfflineSetIdResult

        private external fun native_downloadRectangle(
            _nativeRef: Long, rectangle: RectCoord,
            layers: ArrayList<DownloadLayerInfo>,
            additionalUrls: ArrayList<DownloadUrlsInfo>,
            thumbnailImage: ByteArray,
            externalIdentifier: String?
        ): OfflineSetIdResult

        /**
         * Placed on the companion and marked JvmStatic, nativeDestroy takes only a raw reference,
         * so it can be called without a proxy instance.
         */
        companion object {
            @JvmStatic
            external fun nativeDestroy(nativeRef: Long)
        }
    }
}
