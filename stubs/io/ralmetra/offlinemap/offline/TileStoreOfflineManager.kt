// Stand-in for the offline-map engine (the native offlinemap library): a small working store. An
// offline set is a region with its layers and the URLs to fetch: the tiles of each layer that cover
// the region on the LV95 tile grid, the further URLs the app names for them (getAdditionalUrls) and
// any URLs handed in directly. The scheduler runs the downloads through the given loader into the
// storage folder, reporting progress; the sets live in an SQLite file, and stored data is served by
// URL. A set is out of date when a layer of it was marked outdated or updated within its region after
// its oldest download (the app's layer update info), or when the app's own check says so.
package io.ralmetra.offlinemap.offline

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import io.ralmetra.mapscore.shared.graphics.common.Vec2D
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateConversionHelperInterface
import io.ralmetra.mapscore.shared.map.coordinates.PolygonCoord
import io.ralmetra.mapscore.shared.map.coordinates.RectCoord
import io.ralmetra.mapscore.shared.map.layers.tiled.SwissTileGrid
import io.ralmetra.mapscore.shared.map.layers.tiled.Tiled2dMapLayerConfig
import io.ralmetra.mapscore.shared.map.loader.LoaderInterface
import io.ralmetra.mapscore.shared.map.loader.LoaderStatus
import io.ralmetra.mapscore.shared.map.scheduling.SchedulerInterface
import io.ralmetra.mapscore.shared.map.scheduling.TaskInterface
import java.io.File
import java.security.MessageDigest
import java.util.Date
import kotlin.math.abs

class TileStoreOfflineManager(
    databasePath: String,
    storageBasePath: String,
    private val loader: LoaderInterface,
    private val scheduler: SchedulerInterface,
    private val callbacks: OfflineManagerCallbacks,
    private val coordinateSystemIdentifier: Int,
    private val corridorWidth: Vec2D,
) : OfflineManagerInterface() {

    private val storage = File(storageBasePath).apply { mkdirs() }
    private val db: SQLiteDatabase
    private val converter = CoordinateConversionHelperInterface.independentInstance()
    private var progressCallback: DownloadProgressCallbacks? = null
    private val lock = Object()
    private var running = false
    @Volatile
    private var stopRequest: DownloadState? = null

    init {
        File(databasePath).parentFile?.mkdirs()
        db = SQLiteDatabase.openOrCreateDatabase(databasePath, null)
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS sets (id INTEGER PRIMARY KEY AUTOINCREMENT, external_id TEXT, created INTEGER NOT NULL, " +
                "thumbnail BLOB, regions TEXT NOT NULL, layers TEXT NOT NULL, state TEXT NOT NULL, latest TEXT NOT NULL, updated INTEGER NOT NULL)"
        )
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS tasks (set_id INTEGER NOT NULL, url TEXT NOT NULL, size INTEGER NOT NULL DEFAULT 0, " +
                "done INTEGER NOT NULL DEFAULT 0, downloaded INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (set_id, url))"
        )
        scheduler.addTask(task { callbacks.onDatabaseInitialized() })
    }

    // region stored data

    override fun getDataByUrl(url: String): ByteArray? {
        val stored = db.rawQuery("SELECT 1 FROM tasks WHERE url = ? AND done = 1 LIMIT 1", arrayOf(url)).use { it.moveToFirst() }
        return if (stored) fileFor(url).takeIf { it.isFile }?.readBytes() else null
    }

    override fun allOfflineData(): ArrayList<OfflineData> = offlineData(readSets())

    private fun offlineData(sets: List<OfflineSet>): ArrayList<OfflineData> {
        val upToDate = upToDateInfos(sets)
        return ArrayList(sets.map { set ->
            OfflineData(
                set.id, Date(set.created), set.layers, ArrayList(set.regions.map { outputPolygon(it) }),
                upToDate[set.id] ?: DataUpToDateInfo.UNKNOWN, diskSpace(set.id), area(set.regions), set.thumbnail,
                set.externalId, progressSet(set)
            )
        })
    }

    override fun allExternalIdentifiers(): ArrayList<String> = ArrayList(readSets().mapNotNull { it.externalId }.distinct())

    override fun numberOfOfflineData(): Long = readSets().size.toLong()

    override fun numberOfData(offlineDataId: Long): Long = count("SELECT COUNT(*) FROM tasks WHERE set_id = ? AND done = 1", offlineDataId)

    override fun getLayersForExternalIdentifier(externalIdentifier: String): ArrayList<DownloadedLayerInfo> =
        ArrayList(readSets().filter { it.externalId == externalIdentifier }.flatMap { it.layers }.distinct())

    override fun totalDownloadedDiskSpace(): Long = count("SELECT COALESCE(SUM(size), 0) FROM tasks WHERE done = 1")

    override fun downloadedDiskSpace(offlineDataId: Long): Long = diskSpace(offlineDataId)

    override fun downloadedDiskSpaceForExternalIdentifier(identifier: String): Long =
        readSets().filter { it.externalId == identifier }.sumOf { diskSpace(it.id) }

    override fun totalDownloadedMapArea(): Float = readSets().sumOf { area(it.regions).toDouble() }.toFloat()

    override fun maxUpToDateInfo(): DataUpToDateInfo =
        upToDateInfos(readSets()).values.maxByOrNull { it.ordinal } ?: DataUpToDateInfo.UP_TO_DATE

    /** Nothing is cached: each listing asks the app afresh. */
    override fun resetUpToDateCache() {}

    override fun getTotalProgress(): Double {
        val total = count("SELECT COUNT(*) FROM tasks")
        return if (total == 0L) 1.0 else count("SELECT COUNT(*) FROM tasks WHERE done = 1").toDouble() / total
    }

    override fun deleteAllData() {
        cancelDownloads()
        db.delete("tasks", null, null)
        db.delete("sets", null, null)
        storage.listFiles()?.forEach { it.delete() }
    }

    override fun deleteOfflineSetId(id: Long) {
        val urls = urlsOf(id, doneOnly = false)
        db.delete("tasks", "set_id = ?", arrayOf(id.toString()))
        db.delete("sets", "id = ?", arrayOf(id.toString()))
        // A file stays while another set still holds its URL.
        urls.filter { count("SELECT COUNT(*) FROM tasks WHERE url = ?", it) == 0L }.forEach { fileFor(it).delete() }
    }

    override fun deleteExternalIdentifier(externalIdentifier: String) {
        readSets().filter { it.externalId == externalIdentifier }.forEach { deleteOfflineSetId(it.id) }
    }

    // endregion

    // region estimates

    override fun getTileDownloadInfoWithRectangle(
        rectangle: RectCoord,
        layers: ArrayList<DownloadLayerInfo>,
        additionalUrls: ArrayList<DownloadUrlsInfo>,
        progressCallback: DownloadInfoProgressCallback?
    ): DownloadInfoResult = estimate(listOf(rectPolygon(rectangle)), layers, additionalUrls, TilesetType.RECTANGLE)

    override fun getTileDownloadInfoWithPaths(
        paths: ArrayList<ArrayList<Coord>>,
        layers: ArrayList<DownloadLayerInfo>,
        additionalUrls: ArrayList<DownloadUrlsInfo>,
        progressCallback: DownloadInfoProgressCallback?
    ): DownloadInfoResult = estimate(corridors(paths), layers, additionalUrls, TilesetType.PATH)

    override fun updateLayersOfOfflineSetWithIdInfo(
        layers: ArrayList<DownloadLayerInfo>,
        additionalUrls: ArrayList<DownloadUrlsInfo>,
        offlineSetIds: HashSet<Long>,
        supportingOfflineSetIds: HashSet<Long>
    ): DownloadInfoResult {
        val regions = readSets().filter { it.id in offlineSetIds }.flatMap { it.regions }
        return estimate(regions, layers, additionalUrls, TilesetType.RECTANGLE)
    }

    private fun estimate(regions: List<List<Coord>>, layers: List<DownloadLayerInfo>, urlsInfos: List<DownloadUrlsInfo>, type: TilesetType): DownloadInfoResult {
        var size = layers.sumOf { layer -> tileUrls(layer.layerConfig, regions).size * callbacks.estimatedTileSizeFor(layer.layerConfig.layerName) }
        for (info in urlsInfos) {
            val result = additionalUrls(info, regions, type) ?: continue
            if (result.status != LoaderStatus.OK) return DownloadInfoResult(null, result.status)
            size += result.collection?.totalSize ?: 0L
        }
        val free = callbacks.deviceRemainingFreeSpaceBytes()
        return DownloadInfoResult(
            DownloadInfo(size, area(regions), free == null || free > size, ArrayList(regions.map { outputPolygon(it) })),
            LoaderStatus.OK
        )
    }

    // endregion

    // region downloads

    override fun download(urls: ArrayList<String>, regions: ArrayList<RectCoord>, externalIdentifier: String?): Long {
        val id = readSets().lastOrNull { it.externalId != null && it.externalId == externalIdentifier }?.id
            ?: insertSet(externalIdentifier, regions.map { rectPolygon(it) }, emptyList(), null)
        addTasks(id, urls)
        return id
    }

    override fun downloadRectangle(
        rectangle: RectCoord,
        layers: ArrayList<DownloadLayerInfo>,
        additionalUrls: ArrayList<DownloadUrlsInfo>,
        thumbnailImage: ByteArray,
        externalIdentifier: String?
    ): OfflineSetIdResult = createSet(listOf(rectPolygon(rectangle)), layers, additionalUrls, thumbnailImage, externalIdentifier, TilesetType.RECTANGLE)

    override fun downloadAlongPaths(
        paths: ArrayList<ArrayList<Coord>>,
        layers: ArrayList<DownloadLayerInfo>,
        additionalUrls: ArrayList<DownloadUrlsInfo>,
        thumbnailImage: ByteArray,
        externalIdentifier: String?
    ): OfflineSetIdResult = createSet(corridors(paths), layers, additionalUrls, thumbnailImage, externalIdentifier, TilesetType.PATH)

    private fun createSet(
        regions: List<List<Coord>>,
        layers: List<DownloadLayerInfo>,
        urlsInfos: List<DownloadUrlsInfo>,
        thumbnail: ByteArray,
        externalIdentifier: String?,
        type: TilesetType
    ): OfflineSetIdResult {
        val urls = ArrayList<String>()
        layers.forEach { urls += tileUrls(it.layerConfig, regions) }
        for (info in urlsInfos) {
            val result = additionalUrls(info, regions, type) ?: continue
            if (result.status != LoaderStatus.OK) return OfflineSetIdResult(result.status, null)
            result.collection?.layers?.forEach { layer -> layer.urls.forEach { urls += it.url } }
        }
        val id = insertSet(externalIdentifier, regions, layers.map { layerInfo(it.layerConfig) }, thumbnail.takeIf { it.isNotEmpty() })
        addTasks(id, urls)
        progressCallback?.downloadPreparingStarted(id, externalIdentifier)
        return OfflineSetIdResult(LoaderStatus.OK, id)
    }

    override fun updateLayersOfOfflineSetWithId(
        layers: ArrayList<DownloadLayerInfo>,
        additionalUrls: ArrayList<DownloadUrlsInfo>,
        additionalDownloadUrls: ArrayList<String>,
        offlineSetId: Long
    ): LoaderStatus {
        val set = readSets().firstOrNull { it.id == offlineSetId } ?: return LoaderStatus.ERROR_OTHER
        val urls = ArrayList<String>(additionalDownloadUrls)
        layers.forEach { urls += tileUrls(it.layerConfig, set.regions) }
        for (info in additionalUrls) {
            val result = additionalUrls(info, set.regions, TilesetType.RECTANGLE) ?: continue
            if (result.status != LoaderStatus.OK) return result.status
            result.collection?.layers?.forEach { layer -> layer.urls.forEach { urls += it.url } }
        }
        db.update("sets", ContentValues().apply {
            put("layers", encodeLayers((set.layers + layers.map { layerInfo(it.layerConfig) }).distinct()))
        }, "id = ?", arrayOf(offlineSetId.toString()))
        addTasks(offlineSetId, urls)
        return LoaderStatus.OK
    }

    override fun updateTilesOfOfflineSet(outdatedOnly: Boolean, offlineDataId: Long): LoaderStatus {
        // Only this set is checked for updates.
        val data = offlineData(readSets().filter { it.id == offlineDataId }).firstOrNull() ?: return LoaderStatus.ERROR_OTHER
        if (outdatedOnly && data.upToDateInfo == DataUpToDateInfo.UP_TO_DATE) return LoaderStatus.OK
        // The app may name other layers and URL sources for the update.
        val adjusted = callbacks.adjustUpdateOfflineSet(data)
        db.update("tasks", ContentValues().apply { put("done", 0) }, "set_id = ?", arrayOf(offlineDataId.toString()))
        if (adjusted != null) {
            val status = updateLayersOfOfflineSetWithId(adjusted.layers, adjusted.urls, ArrayList(), offlineDataId)
            if (status != LoaderStatus.OK) return status
        }
        return LoaderStatus.OK
    }

    override fun updateTiles(outdatedOnly: Boolean): LoaderStatus =
        readSets().map { updateTilesOfOfflineSet(outdatedOnly, it.id) }.firstOrNull { it != LoaderStatus.OK } ?: LoaderStatus.OK

    override fun updateOfflineSetWithId(offlineDataId: Long, lastUpdated: Long, includingTiledData: Boolean): LoaderStatus =
        updateTilesOfOfflineSet(false, offlineDataId)

    override fun updateOfflineSetWithExternalIdentifier(externalIdentifier: String, lastUpdated: Long, includingTiledData: Boolean): LoaderStatus =
        readSets().filter { it.externalId == externalIdentifier }.map { updateTilesOfOfflineSet(false, it.id) }
            .firstOrNull { it != LoaderStatus.OK } ?: LoaderStatus.OK

    override fun setProgressCallback(callback: DownloadProgressCallbacks) {
        progressCallback = callback
    }

    override fun pauseDownloadTasks() {
        stopRequest = DownloadState.PAUSED
    }

    override fun cancelDownloads() {
        stopRequest = DownloadState.CANCELLED
        synchronized(lock) {
            if (!running) markOpenSets(DownloadState.CANCELLED)
        }
    }

    override fun resumeOpenDownloadTasks() {
        synchronized(lock) {
            if (running) return
            running = true
            stopRequest = null
        }
        scheduler.addTask(task { runDownloads() })
    }

    private fun runDownloads() {
        try {
            while (stopRequest == null) {
                val set = readSets().firstOrNull { urlsOf(it.id, doneOnly = false).size > urlsOf(it.id, doneOnly = true).size } ?: break
                setState(set.id, DownloadState.DOWNLOADING, null)
                progressCallback?.downloadStarted(set.id, set.externalId)
                val failed = downloadSet(set)
                if (stopRequest != null) break
                if (!failed) {
                    progressCallback?.downloadFinished(set.id, set.externalId)
                } else {
                    // A set whose URLs failed keeps its error and waits for the next resume.
                    break
                }
            }
        } finally {
            synchronized(lock) {
                running = false
                stopRequest?.let { markOpenSets(it) }
            }
            reportProgress()
        }
    }

    /** Returns whether a URL of the set could not be loaded. */
    private fun downloadSet(set: OfflineSet): Boolean {
        var failed = false
        for (url in urlsOf(set.id, doneOnly = false) - urlsOf(set.id, doneOnly = true).toSet()) {
            if (stopRequest != null) return failed
            val result = loader.loadData(url, null)
            val data = result.data
            if (result.status == LoaderStatus.OK && data != null) {
                val bytes = ByteArray(data.rewind().remaining()).also { data.get(it) }
                fileFor(url).writeBytes(bytes)
                db.update("tasks", ContentValues().apply {
                    put("done", 1)
                    put("size", bytes.size)
                    put("downloaded", System.currentTimeMillis())
                }, "set_id = ? AND url = ?", arrayOf(set.id.toString(), url))
                setState(set.id, DownloadState.DOWNLOADING, LoaderStatus.OK)
            } else {
                failed = true
                setState(set.id, DownloadState.DOWNLOADING, result.status)
            }
            reportProgress()
        }
        return failed
    }

    private fun markOpenSets(state: DownloadState) {
        readSets().filter { urlsOf(it.id, doneOnly = false).size > urlsOf(it.id, doneOnly = true).size }.forEach {
            setState(it.id, state, null)
            if (state == DownloadState.CANCELLED) progressCallback?.downloadCanceled(it.id, it.externalId)
        }
    }

    private fun reportProgress() {
        val callback = progressCallback ?: return
        val open = readSets().map { progressSet(it) }.filter { it.finishedTasks < it.totalTasks && it.state == DownloadState.DOWNLOADING }
        callback.progressUpdate(DownloadProgress(ArrayList(open), getTotalProgress(), null))
    }

    // endregion

    // region sets

    private class OfflineSet(
        val id: Long,
        val externalId: String?,
        val created: Long,
        val thumbnail: ByteArray?,
        val regions: List<List<Coord>>,
        val layers: ArrayList<DownloadedLayerInfo>,
        val state: DownloadState,
        val latest: LoaderStatus,
        val updated: Long,
    )

    private fun readSets(): List<OfflineSet> =
        db.rawQuery("SELECT id, external_id, created, thumbnail, regions, layers, state, latest, updated FROM sets ORDER BY id", null).use { c ->
            val sets = ArrayList<OfflineSet>()
            while (c.moveToNext()) {
                sets += OfflineSet(
                    c.getLong(0), c.getString(1), c.getLong(2), c.getBlob(3), decodeRegions(c.getString(4)),
                    decodeLayers(c.getString(5)), DownloadState.valueOf(c.getString(6)), LoaderStatus.valueOf(c.getString(7)), c.getLong(8)
                )
            }
            sets
        }

    private fun insertSet(externalIdentifier: String?, regions: List<List<Coord>>, layers: List<DownloadedLayerInfo>, thumbnail: ByteArray?): Long {
        val now = System.currentTimeMillis()
        return db.insertOrThrow("sets", null, ContentValues().apply {
            put("external_id", externalIdentifier)
            put("created", now)
            put("thumbnail", thumbnail)
            put("regions", encodeRegions(regions))
            put("layers", encodeLayers(layers))
            put("state", DownloadState.PREPARING.name)
            put("latest", LoaderStatus.OK.name)
            put("updated", now)
        })
    }

    private fun addTasks(setId: Long, urls: Collection<String>) {
        db.beginTransaction()
        try {
            urls.distinct().forEach { url ->
                db.insertWithOnConflict("tasks", null, ContentValues().apply {
                    put("set_id", setId)
                    put("url", url)
                }, SQLiteDatabase.CONFLICT_IGNORE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun setState(setId: Long, state: DownloadState, latest: LoaderStatus?) {
        db.update("sets", ContentValues().apply {
            put("state", state.name)
            latest?.let { put("latest", it.name) }
            put("updated", System.currentTimeMillis())
        }, "id = ?", arrayOf(setId.toString()))
    }

    private fun progressSet(set: OfflineSet): DownloadProgressSet {
        val total = urlsOf(set.id, doneOnly = false).size.toLong()
        val finished = urlsOf(set.id, doneOnly = true).size.toLong()
        val progress = if (total == 0L) 1.0 else finished.toDouble() / total
        return DownloadProgressSet(
            set.id, set.externalId, progress, finished, total, diskSpace(set.id), Date(set.created), 0.0, null,
            set.state, set.latest, set.updated, set.created
        )
    }

    private fun upToDateInfos(sets: List<OfflineSet>): Map<Long, DataUpToDateInfo> {
        if (sets.isEmpty()) return emptyMap()
        val downloaded = sets.associate { set ->
            set.id to (count("SELECT COALESCE(MIN(downloaded), 0) FROM tasks WHERE set_id = ? AND done = 1", set.id).takeIf { it > 0 } ?: set.created)
        }
        val layerUpdates = runCatching { callbacks.loadLayerUpdateInfo() }.getOrNull().orEmpty()
        // The app is asked with the time of each set's oldest download in seconds.
        val infos = runCatching {
            callbacks.getDownloadsUpToDateInfo(ArrayList(sets.map { DownloadsOfflineSetInfo(it.id, it.externalId, downloaded.getValue(it.id) / 1000) }))
        }.getOrNull()
        return sets.associate { set ->
            val time = downloaded.getValue(set.id)
            val updates = layerUpdates.filter { update -> set.layers.any { it.layerName == update.layerName } }
            set.id to when {
                updates.any { it.outdated > time } -> DataUpToDateInfo.OUT_DATED
                updates.any { update ->
                    update.lastUpdateEntries.orEmpty().any { it.lastUpdate.time > time && overlaps(it.boundingBox, set.regions) }
                } -> DataUpToDateInfo.UPDATE_AVAILABLE
                else -> infos?.firstOrNull { it.offlineSetId == set.id }?.upToDateInfo ?: DataUpToDateInfo.UNKNOWN
            }
        }
    }

    private fun urlsOf(setId: Long, doneOnly: Boolean): List<String> =
        db.rawQuery("SELECT url FROM tasks WHERE set_id = ?" + if (doneOnly) " AND done = 1" else "", arrayOf(setId.toString())).use { c ->
            val urls = ArrayList<String>()
            while (c.moveToNext()) urls += c.getString(0)
            urls
        }

    private fun diskSpace(setId: Long): Long = count("SELECT COALESCE(SUM(size), 0) FROM tasks WHERE set_id = ? AND done = 1", setId)

    private fun count(sql: String, vararg args: Any): Long =
        db.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { c -> if (c.moveToFirst()) c.getLong(0) else 0L }

    private fun fileFor(url: String): File =
        File(storage, MessageDigest.getInstance("SHA-1").digest(url.toByteArray()).joinToString("") { "%02x".format(it) })

    private fun task(block: () -> Unit) = object : TaskInterface() {
        override fun run() = block()
    }

    // endregion

    // region geometry (regions are kept in LV95)

    private fun lv95(c: Coord) = converter.convert(LV95, c)

    private fun rectPolygon(rect: RectCoord): List<Coord> {
        val a = lv95(rect.topLeft)
        val b = lv95(rect.bottomRight)
        return listOf(Coord(LV95, a.x, a.y, 0.0), Coord(LV95, b.x, a.y, 0.0), Coord(LV95, b.x, b.y, 0.0), Coord(LV95, a.x, b.y, 0.0))
    }

    /** One rectangle around each path, widened by the corridor width (metres). */
    private fun corridors(paths: List<List<Coord>>): List<List<Coord>> = paths.filter { it.isNotEmpty() }.map { path ->
        val points = path.map { lv95(it) }
        val halfX = corridorWidth.x / 2
        val halfY = corridorWidth.y / 2
        rectPolygon(
            RectCoord(
                Coord(LV95, points.minOf { it.x } - halfX, points.maxOf { it.y } + halfY, 0.0),
                Coord(LV95, points.maxOf { it.x } + halfX, points.minOf { it.y } - halfY, 0.0)
            )
        )
    }

    private fun overlaps(box: RectCoord, regions: List<List<Coord>>): Boolean {
        val a = lv95(box.topLeft)
        val b = lv95(box.bottomRight)
        return regions.any { polygon ->
            polygon.minOf { it.x } <= maxOf(a.x, b.x) && polygon.maxOf { it.x } >= minOf(a.x, b.x) &&
                polygon.minOf { it.y } <= maxOf(a.y, b.y) && polygon.maxOf { it.y } >= minOf(a.y, b.y)
        }
    }

    private fun outputPolygon(region: List<Coord>) =
        PolygonCoord(ArrayList(region.map { converter.convert(coordinateSystemIdentifier, it) }), ArrayList())

    /** Area in km² (shoelace formula). */
    private fun area(regions: List<List<Coord>>): Float = regions.sumOf { polygon ->
        abs(polygon.indices.sumOf { i -> val a = polygon[i]; val b = polygon[(i + 1) % polygon.size]; a.x * b.y - b.x * a.y }) / 2
    }.div(1_000_000).toFloat()

    private fun tileUrls(config: Tiled2dMapLayerConfig, regions: List<List<Coord>>): List<String> =
        (config.minZoomLevel..config.maxZoomLevel).flatMap { zoom -> tiles(regions, zoom).map { config.tileUrl(zoom, it.first, it.second) } }.distinct()

    private fun tiles(regions: List<List<Coord>>, zoom: Int): Set<Pair<Int, Int>> = regions.flatMap { polygon ->
        SwissTileGrid.tilesIn(polygon.minOf { it.x }, polygon.minOf { it.y }, polygon.maxOf { it.x }, polygon.maxOf { it.y }, zoom)
    }.toSet()

    private fun additionalUrls(info: DownloadUrlsInfo, regions: List<List<Coord>>, type: TilesetType): AdditionalUrlsResult? {
        if (info.layerConfig == null) return null
        val tiles = tiles(regions, info.targetTilesetZoom.toInt()).map { DownloadInfoTile(it.first.toLong(), it.second.toLong(), info.targetTilesetZoom) }
        return callbacks.getAdditionalUrls(arrayListOf(DownloadUrlsInfoTileset(ArrayList(tiles), info)), type)
    }

    private fun layerInfo(config: Tiled2dMapLayerConfig) =
        DownloadedLayerInfo(config.layerName, config.minZoomLevel.toLong(), config.maxZoomLevel.toLong())

    private fun encodeRegions(regions: List<List<Coord>>) = regions.joinToString("|") { polygon -> polygon.joinToString(";") { "${it.x},${it.y}" } }

    private fun decodeRegions(text: String): List<List<Coord>> = text.split("|").filter { it.isNotEmpty() }.map { polygon ->
        polygon.split(";").map { point -> point.split(",").let { Coord(LV95, it[0].toDouble(), it[1].toDouble(), 0.0) } }
    }

    private fun encodeLayers(layers: List<DownloadedLayerInfo>) = layers.joinToString("|") { "${it.layerName}\t${it.minZoom}\t${it.maxZoom}" }

    private fun decodeLayers(text: String) = ArrayList(text.split("|").filter { it.isNotEmpty() }.map { layer ->
        layer.split("\t").let { DownloadedLayerInfo(it[0], it[1].toLong(), it[2].toLong()) }
    })

    // endregion

    private companion object {
        const val LV95 = 2056
    }
}
