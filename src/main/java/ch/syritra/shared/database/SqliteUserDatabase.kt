/*
 * Keeps the user's tours, recorded tracks, filters, favourites and search terms in one SQLite
 * file, whose tables are created on open if missing. my_route holds the list rows keyed by
 * identifier and is_recorded. route_detail and track_detail hold each detail as a Java-serialized
 * blob under the same identifier. Each write that touches more than one table runs inside
 * inTransaction, so its changes commit or roll back together. Reads go through query, which binds
 * arguments as strings and maps each cursor row.
 */
package ch.syritra.shared.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * UserDatabase on SQLite, opened by UserDatabase.userDatabase(path). Routes, tracks, filters,
 * favourites and search terms are rows; tour and track details are stored whole (they are
 * Serializable). Tours created on the device get negative identifiers until they are uploaded.
 */
internal class SqliteUserDatabase(path: String) : UserDatabase() {
    private val db: SQLiteDatabase = SQLiteDatabase.openOrCreateDatabase(path, null).apply {
        // The composite key lets a tour and a recorded track share an identifier; needs_update
        // marks a row whose stored detail is older than the list entry.
        execSQL(
            "CREATE TABLE IF NOT EXISTS my_route (identifier INTEGER NOT NULL, is_recorded INTEGER NOT NULL, " +
                "name TEXT NOT NULL, filter INTEGER, is_upload_pending INTEGER NOT NULL, time_type INTEGER NOT NULL, " +
                "time REAL NOT NULL, modified_at INTEGER NOT NULL, needs_update INTEGER NOT NULL, " +
                "PRIMARY KEY (identifier, is_recorded))",
        )
        execSQL("CREATE TABLE IF NOT EXISTS my_filter (identifier INTEGER PRIMARY KEY, name TEXT NOT NULL)")
        execSQL("CREATE TABLE IF NOT EXISTS route_detail (identifier INTEGER PRIMARY KEY, data BLOB NOT NULL)")
        execSQL("CREATE TABLE IF NOT EXISTS track_detail (identifier INTEGER PRIMARY KEY, data BLOB NOT NULL)")
        // favorite has no key, so addFavorite checks for an existing row itself; stage_id is null
        // for a favourite with no stage.
        execSQL(
            "CREATE TABLE IF NOT EXISTS favorite (type TEXT NOT NULL, route_id INTEGER NOT NULL, stage_id INTEGER, " +
                "sort_order INTEGER NOT NULL)",
        )
        // text is the key, so searching a term again replaces its row and only moves its
        // timestamp.
        execSQL("CREATE TABLE IF NOT EXISTS search_item (text TEXT PRIMARY KEY, searched_at INTEGER NOT NULL)")
    }

    /**
     * Throws when no detail is stored.
     */
    override fun recordedTrackDetail(identifier: Long): RecordedTrackDetail =
        readDetail("track_detail", identifier) ?: throw NoSuchElementException("recorded track $identifier")

    override fun myRouteDetail(identifier: Long): MyRouteDetail =
        readDetail("route_detail", identifier) ?: throw NoSuchElementException("tour $identifier")

    override fun myFilters(): ArrayList<MyFilter> =
        query("SELECT identifier, name FROM my_filter ORDER BY name") { MyFilter(it.getLong(0), it.getString(1)) }

    override fun filterName(identifier: Long): String =
        query("SELECT name FROM my_filter WHERE identifier = ?", identifier) { it.getString(0) }.firstOrNull() ?: ""

    /**
     * Newest change first, with tours and recorded tracks mixed.
     */
    override fun myRoutesAndRecordedTracks(): ArrayList<MyRoute> =
        query("SELECT $ROUTE_COLUMNS FROM my_route ORDER BY modified_at DESC", mapper = ::toMyRoute)

    /**
     * Only tours, not tracks; a pending tour with no stored detail is left out.
     */
    override fun getRouteDetailsPendingForUpload(): ArrayList<MyRouteDetail> =
        query("SELECT identifier FROM my_route WHERE is_upload_pending = 1 AND is_recorded = 0") { it.getLong(0) }
            .mapNotNullTo(ArrayList()) { readDetail<MyRouteDetail>("route_detail", it) }

    override fun myRoute(identifier: Long, isRecorded: Boolean): MyRoute? =
        query(
            "SELECT $ROUTE_COLUMNS FROM my_route WHERE identifier = ? AND is_recorded = ?",
            identifier, isRecorded.toInt(), mapper = ::toMyRoute,
        ).firstOrNull()

    /** The most recent search terms first. */
    override fun shortlySearchedItems(): ArrayList<String> =
        query("SELECT text FROM search_item ORDER BY searched_at DESC LIMIT ?", MAX_SEARCH_ITEMS) { it.getString(0) }

    override fun favorites(type: MobilityType): ArrayList<RouteFavorite> =
        query("SELECT route_id, stage_id, sort_order FROM favorite WHERE type = ? ORDER BY sort_order", type.name) {
            // A NULL stage_id column becomes a null stage.
            RouteFavorite(it.getInt(0), if (it.isNull(1)) null else it.getInt(1), type, it.getInt(2))
        }

    /**
     * Only the presence of a row matters; favoriteWhere and favoriteArgs agree on two or three
     * placeholders, depending on whether there is a stage.
     */
    override fun isFavorite(type: MobilityType, routeId: Int, stageId: Int?): Boolean =
        query("SELECT 1 FROM favorite WHERE ${favoriteWhere(stageId)}", *favoriteArgs(type, routeId, stageId)) { true }
            .isNotEmpty()

    /**
     * The detail table follows the kind of route, so a track and a tour with the same id are
     * checked separately.
     */
    override fun isDownloaded(route: MyRoute): Boolean =
        query(
            "SELECT 1 FROM ${if (route.isRecorded) "track_detail" else "route_detail"} WHERE identifier = ?",
            route.identifier,
        ) { true }.isNotEmpty()

    override fun time(route: MyRouteDetail): ActivityTime = ActivityTimeHelper.time(timeOf(route))

    override fun createMyRoute(initialTour: MyRouteDetail?, type: MobilityType, defaultName: String): MyRoute {
        // The time type is stored as the enum's ordinal, which timeOf reads back.
        val timeType = mapMobilityTypeToTimeType(type).ordinal
        // A new tour takes one below the smallest tour identifier and never more than -1: with
        // tours 12 and -3 it gets -4, and with only tour 5 it gets -1. Recorded tracks don't
        // count.
        val identifier = initialTour?.identifier
            ?: minOf(0L, query("SELECT MIN(identifier) FROM my_route WHERE is_recorded = 0") { it.getLong(0) }
                .firstOrNull() ?: 0L) - 1
        // A given tour is copied under the new name and time type; otherwise an empty detail is
        // built.
        val detail = (initialTour ?: MyRouteDetail(
            identifier, defaultName, null, System.currentTimeMillis(), ArrayList(), ArrayList(), ArrayList(), ArrayList(),
            0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, timeType, 0, 1f, "", null, null,
        )).copy(name = defaultName, timeType = timeType)
        // The list row starts as a tour that is upload pending and needs no update, with its time
        // taken from the detail.
        val route = MyRoute(identifier, defaultName, detail.filterId, false, true, timeType, timeOf(detail), detail.modifiedAt, false)
        db.inTransaction {
            writeRoute(route)
            writeDetail("route_detail", identifier, detail)
        }
        return route
    }

    override fun mapMobilityTypeToTimeType(mobilityType: MobilityType): MyRouteTimeType =
        when (mobilityType) {
            // Types not listed fall to NO_TIME, whose time timeOf reads as 0.
            MobilityType.WANDERLAND -> MyRouteTimeType.WALKING
            MobilityType.VELOLAND, MobilityType.MOUNTAINBIKELAND, MobilityType.SKATINGLAND -> MyRouteTimeType.BIKING
            MobilityType.WINTERWANDERN -> MyRouteTimeType.WINTER_HIKING
            MobilityType.SCHNEESCHUHWANDERN -> MyRouteTimeType.SNOWSHOE_TREKKING
            else -> MyRouteTimeType.NO_TIME
        }

    /** The backend names a photo by the last path segment of its URL. */
    override fun idForPoiFullUrl(url: String): String = url.substringBefore('?').trimEnd('/').substringAfterLast('/')

    override fun updateMyRoute(route: MyRoute) = writeRoute(route)

    override fun upsertRecordedTrackDetail(route: RecordedTrackDetail) {
        db.inTransaction {
            writeDetail("track_detail", route.identifier, route)
            // Storing a track's detail clears needs_update on its list row.
            db.execSQL("UPDATE my_route SET needs_update = 0 WHERE identifier = ? AND is_recorded = 1", arrayOf(route.identifier))
        }
    }

    /** Stores the detail and brings its list row in line with it; a pending upload stays pending. */
    override fun upsertMyRouteDetail(route: MyRouteDetail) {
        db.inTransaction {
            writeDetail("route_detail", route.identifier, route)
            // The pending flag is read before writeRoute replaces the row, which would otherwise
            // reset it; needs_update is cleared because the detail is now current.
            val pending = myRoute(route.identifier, false)?.isUploadPending ?: false
            writeRoute(
                MyRoute(route.identifier, route.name, route.filterId, false, pending, route.timeType, timeOf(route), route.modifiedAt, false),
            )
        }
    }

    override fun addFavorite(type: MobilityType, routeId: Int, stageId: Int?) {
        if (isFavorite(type, routeId, stageId)) return
        // Next position after the highest one of that type, or 0 when there is none: with 0, 1 and
        // 4 stored, the new favourite gets 5.
        val next = query("SELECT COALESCE(MAX(sort_order), -1) + 1 FROM favorite WHERE type = ?", type.name) { it.getInt(0) }.first()
        db.insertOrThrow("favorite", null, ContentValues().apply {
            put("type", type.name)
            put("route_id", routeId)
            put("stage_id", stageId)
            put("sort_order", next)
        })
    }

    override fun removeFavorite(type: MobilityType, routeId: Int, stageId: Int?) {
        // Same condition as isFavorite, with the arguments turned into strings as delete expects.
        db.delete("favorite", favoriteWhere(stageId), favoriteArgs(type, routeId, stageId).map { it.toString() }.toTypedArray())
    }

    override fun addSearchItem(searchText: String) {
        db.insertWithOnConflict("search_item", null, ContentValues().apply {
            put("text", searchText)
            put("searched_at", System.currentTimeMillis())
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /** Replaces the tour's POI with the same id, or inserts it at poiIndex. */
    override fun upsertRoutePoi(identifier: Long, routeId: Int, poi: MyRoutePoi) {
        // Nothing happens when the tour has no stored detail; a POI with the same id is replaced
        // in place.
        val detail = readDetail<MyRouteDetail>("route_detail", identifier) ?: return
        val pois = ArrayList(detail.pois)
        val index = pois.indexOfFirst { it.id == poi.id }
        if (index >= 0) pois[index] = poi else pois.add(routeId.coerceIn(0, pois.size), poi)
        writeDetail("route_detail", identifier, detail.copy(pois = pois))
    }

    override fun deleteRoutePoi(identifier: Long) {
        db.inTransaction {
            // identifier here is a POI id: every stored tour detail is read, and only those
            // holding that POI are rewritten.
            query("SELECT identifier FROM route_detail") { it.getLong(0) }.forEach { id ->
                val detail = readDetail<MyRouteDetail>("route_detail", id) ?: return@forEach
                if (detail.pois.any { it.id == identifier }) {
                    writeDetail("route_detail", id, detail.copy(pois = ArrayList(detail.pois.filter { it.id != identifier })))
                }
            }
        }
    }

    override fun createFilter(filter: MyFilter) {
        // Replaces any filter with the same identifier.
        db.insertWithOnConflict("my_filter", null, filterValues(filter), SQLiteDatabase.CONFLICT_REPLACE)
    }

    override fun updateFilter(filter: MyFilter) {
        // Changes the name of an existing row only; an unknown identifier changes nothing.
        db.update("my_filter", filterValues(filter), "identifier = ?", arrayOf(filter.identifier.toString()))
    }

    override fun deleteFilter(identifier: Long) {
        db.inTransaction {
            db.delete("my_filter", "identifier = ?", arrayOf(identifier.toString()))
            // Routes filed under the deleted filter lose their reference to it in the same
            // transaction.
            db.execSQL("UPDATE my_route SET filter = NULL WHERE filter = ?", arrayOf(identifier))
        }
    }

    /** Files the route under the filter of that name, or under none when the name is null or unknown. */
    override fun setMyRouteFilter(identifier: Long, filterName: String?) {
        // A null name, or a name no filter has, gives null, which clears the route's filter.
        val filter = filterName?.let { name ->
            query("SELECT identifier FROM my_filter WHERE name = ?", name) { it.getLong(0) }.firstOrNull()
        }
        db.execSQL("UPDATE my_route SET filter = ? WHERE identifier = ?", arrayOf(filter, identifier))
    }

    override fun deleteMyRoute(identifier: Long, isRecorded: Boolean) {
        db.inTransaction {
            db.delete("my_route", "identifier = ? AND is_recorded = ?", arrayOf(identifier.toString(), isRecorded.toInt().toString()))
            // The detail table follows the kind, so deleting a tour leaves a track with the same
            // id alone.
            db.delete(if (isRecorded) "track_detail" else "route_detail", "identifier = ?", arrayOf(identifier.toString()))
        }
    }

    override fun deleteMyRouteDetail(identifier: Long) {
        db.delete("route_detail", "identifier = ?", arrayOf(identifier.toString()))
    }

    /**
     * Replaces the server's lists. Tours still waiting for upload are kept; a route whose stored
     * detail is older than the list entry needs an update; details of routes that are gone are dropped.
     */
    override fun updateMyRoutes(myRoutes: ArrayList<MyRoute>, recordedTracks: ArrayList<MyRoute>, myFilters: ArrayList<MyFilter>) {
        db.inTransaction {
            // Pending tours survive the delete; a list entry with the same key then replaces one
            // through writeRoute.
            db.delete("my_route", "is_upload_pending = 0", null)
            for (route in myRoutes + recordedTracks) {
                val stored: Long? = if (route.isRecorded) {
                    readDetail<RecordedTrackDetail>("track_detail", route.identifier)?.modifiedAt
                } else {
                    readDetail<MyRouteDetail>("route_detail", route.identifier)?.modifiedAt
                }
                // Example: a stored detail modified at 1000 and a list entry at 2000 make
                // needsUpdate true; with no stored detail, the flag stays as given.
                writeRoute(route.copy(needsUpdate = route.needsUpdate || (stored != null && stored < route.modifiedAt)))
            }
            // Details whose row is gone are dropped, each detail table checked against rows of its
            // own kind.
            db.execSQL("DELETE FROM route_detail WHERE identifier NOT IN (SELECT identifier FROM my_route WHERE is_recorded = 0)")
            db.execSQL("DELETE FROM track_detail WHERE identifier NOT IN (SELECT identifier FROM my_route WHERE is_recorded = 1)")
            // The server's list replaces the filters as a whole.
            db.delete("my_filter", null, null)
            myFilters.forEach { db.insertWithOnConflict("my_filter", null, filterValues(it), SQLiteDatabase.CONFLICT_REPLACE) }
        }
    }

    /** The local tour takes the identifier the server gave it and is no longer pending. */
    override fun setRouteAsUploaded(routeIdentifier: Long, uploadIdentifier: Long) {
        db.inTransaction {
            if (routeIdentifier != uploadIdentifier) {
                // An existing row under the server identifier would collide with the renumbered
                // row on the primary key, so it is deleted first.
                db.delete("my_route", "identifier = ? AND is_recorded = 0", arrayOf(uploadIdentifier.toString()))
            }
            db.execSQL(
                "UPDATE my_route SET identifier = ?, is_upload_pending = 0, needs_update = 0 WHERE identifier = ? AND is_recorded = 0",
                arrayOf(uploadIdentifier, routeIdentifier),
            )
        }
    }

    /**
     * An ordinal outside the enum, or a type without a time, yields 0.
     */
    private fun timeOf(route: MyRouteDetail): Double =
        when (MyRouteTimeType.entries.getOrNull(route.timeType)) {
            MyRouteTimeType.WALKING -> route.hikingTime
            MyRouteTimeType.BIKING -> route.bikeTime
            MyRouteTimeType.WINTER_HIKING -> route.winterHiking
            MyRouteTimeType.SNOWSHOE_TREKKING -> route.snowshoeTime
            else -> 0.0
        }

    private fun writeRoute(route: MyRoute) {
        // REPLACE overwrites the row with the same identifier and kind.
        db.insertWithOnConflict("my_route", null, ContentValues().apply {
            put("identifier", route.identifier)
            put("is_recorded", route.isRecorded.toInt())
            put("name", route.name)
            put("filter", route.filter)
            put("is_upload_pending", route.isUploadPending.toInt())
            put("time_type", route.timeType)
            put("time", route.time)
            put("modified_at", route.modifiedAt)
            put("needs_update", route.needsUpdate.toInt())
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Column order follows ROUTE_COLUMNS.
     */
    private fun toMyRoute(c: Cursor) = MyRoute(
        c.getLong(0), c.getString(1), if (c.isNull(2)) null else c.getLong(2), c.getInt(3) != 0, c.getInt(4) != 0,
        c.getInt(5), c.getDouble(6), c.getLong(7), c.getInt(8) != 0,
    )

    private fun writeDetail(table: String, identifier: Long, detail: Serializable) {
        // The whole object is serialized, and the stream is closed before the bytes are taken, so
        // all of it is flushed.
        val bytes = ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(detail) } }.toByteArray()
        db.insertWithOnConflict(table, null, ContentValues().apply {
            put("identifier", identifier)
            put("data", bytes)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * The caller chooses T to match the table; the result is null when there is no row.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> readDetail(table: String, identifier: Long): T? =
        query("SELECT data FROM $table WHERE identifier = ?", identifier) { it.getBlob(0) }.firstOrNull()?.let { bytes ->
            ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() as T }
        }

    private fun filterValues(filter: MyFilter) = ContentValues().apply {
        put("identifier", filter.identifier)
        put("name", filter.name)
    }

    private fun favoriteWhere(stageId: Int?) =
        "type = ? AND route_id = ? AND " + if (stageId == null) "stage_id IS NULL" else "stage_id = ?"

    private fun favoriteArgs(type: MobilityType, routeId: Int, stageId: Int?): Array<Any> =
        listOfNotNull(type.name, routeId, stageId).toTypedArray()

    /**
     * Every argument is bound as its string form; the cursor is closed after all rows are mapped.
     */
    private fun <T> query(sql: String, vararg args: Any, mapper: (Cursor) -> T): ArrayList<T> =
        db.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { c ->
            ArrayList<T>().apply { while (c.moveToNext()) add(mapper(c)) }
        }

    private inline fun SQLiteDatabase.inTransaction(block: () -> Unit) {
        // setTransactionSuccessful is reached only when the block returns, so an exception rolls
        // back all of its writes.
        beginTransaction()
        try {
            block()
            setTransactionSuccessful()
        } finally {
            endTransaction()
        }
    }

    private fun Boolean.toInt() = if (this) 1 else 0

    private companion object {
        const val ROUTE_COLUMNS = "identifier, name, filter, is_recorded, is_upload_pending, time_type, time, modified_at, needs_update"
        /**
         * Only this many search terms are returned, and older ones stay stored.
         */
        const val MAX_SEARCH_ITEMS = 10
    }
}
