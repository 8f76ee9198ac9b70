package ch.syritra.shared.tracker

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * The current recording of the Tracker, kept in the tracker's database so that it survives a
 * restart: its locations in segments (a pause ends a segment), whether it is paused, and its
 * summary computed from the locations.
 */
internal class TrackRecording(path: String) {
    /**
     * Shared with SqliteTrackerUploaderDatabase on the same path.
     */
    private val db: SQLiteDatabase = TrackerDatabaseFile.open(path)

    val isTracking: Boolean
        get() = state() != null

    val isPaused: Boolean
        get() = state()?.paused == true

    /** Starts a new recording; an earlier unfinished one is dropped. */
    fun start() {
        // Clears leftover track_id 0 locations. It also clears the single recording row, without
        // which the plain INSERT of id 1 would violate the primary key.
        discard()
        // Segment numbering starts at 0 for every recording.
        db.execSQL("INSERT INTO recording (id, started_at, paused, segment) VALUES (1, ?, 0, 0)", arrayOf(System.currentTimeMillis()))
    }

    /** Continues a recording left from before a restart in a new segment; false when there is none. */
    fun resume(): Boolean {
        val state = state() ?: return false
        // After a restart the next locations go into a new segment, so the gap is counted neither
        // as distance nor as moving time.
        db.execSQL("UPDATE recording SET paused = 0, segment = ?", arrayOf(state.segment + 1))
        return true
    }

    /** Keeps the location unless no recording runs or it is paused. */
    fun add(location: TrackerLocation): Boolean {
        // Stored with track_id 0 until addTrackForUpload takes them.
        val state = state()?.takeIf { !it.paused } ?: return false
        db.insertOrThrow("track_location", null, ContentValues().apply {
            put("track_id", 0L)
            put("segment", state.segment)
            put("timestamp", location.timestamp)
            put("latitude", location.coordinate.latitude)
            put("longitude", location.coordinate.longitude)
            put("altitude", location.altitude)
            put("speed", location.speed)
            put("speed_accuracy", location.speedAccuracy)
            put("bearing", location.bearing)
            put("horizontal_accuracy", location.horizontalAccuracy)
            put("vertical_accuracy", location.verticalAccuracy)
        })
        return true
    }

    /** True when the recording was running and is now paused. */
    fun pause(): Boolean {
        // False both when there is no recording (null) and when it is already paused.
        if (state()?.paused != false) return false
        db.execSQL("UPDATE recording SET paused = 1")
        return true
    }

    /** True when the recording was paused and now runs again, in a new segment. */
    fun unpause(): Boolean {
        val state = state()?.takeIf { it.paused } ?: return false
        // A new segment, so the way covered while paused adds no distance.
        db.execSQL("UPDATE recording SET paused = 0, segment = ?", arrayOf(state.segment + 1))
        return true
    }

    /** Ends the recording; its locations stay until addTrackForUpload takes them or a new start drops them. */
    fun finish() {
        // Unlike discard, the track_id 0 locations stay for addTrackForUpload.
        db.delete("recording", null, null)
    }

    /** Ends the recording and drops its locations. */
    fun discard() {
        db.delete("recording", null, null)
        db.delete("track_location", "track_id = 0", null)
        db.delete("matched_location", "track_id = 0", null)
    }

    fun segments(): ArrayList<ArrayList<TrackerLocation>> = readSegments(db, 0L)

    /**
     * With no recording row, startedAt falls back to the current time.
     */
    fun summary(): TrackerSummary = summaryOf(segments(), state()?.startedAt ?: System.currentTimeMillis())

    private class State(val startedAt: Long, val paused: Boolean, val segment: Int)

    private fun state(): State? =
        db.rawQuery("SELECT started_at, paused, segment FROM recording", null).use {
            if (it.moveToFirst()) State(it.getLong(0), it.getInt(1) != 0, it.getInt(2)) else null
        }

    companion object {
        /**
         * Mean Earth radius; with it, 1 degree of latitude is about 111,195 m.
         */
        private const val EARTH_RADIUS_METERS = 6_371_000.0

        /** True when the database at path holds a recording that was not stopped. */
        fun isIncomplete(path: String): Boolean =
            java.io.File(path).exists() && TrackerDatabaseFile.open(path)
                .rawQuery("SELECT 1 FROM recording", null).use { it.moveToFirst() }

        fun readSegments(db: SQLiteDatabase, trackId: Long): ArrayList<ArrayList<TrackerLocation>> {
            val segments = LinkedHashMap<Int, ArrayList<TrackerLocation>>()
            db.rawQuery(
                "SELECT segment, timestamp, latitude, longitude, altitude, speed, speed_accuracy, bearing, " +
                    "horizontal_accuracy, vertical_accuracy FROM track_location WHERE track_id = ? ORDER BY segment, timestamp",
                arrayOf(trackId.toString()),
            ).use { c ->
                while (c.moveToNext()) {
                    // matchedCoordinate is not stored, so it always comes back null.
                    segments.getOrPut(c.getInt(0)) { ArrayList() }.add(
                        TrackerLocation(
                            c.getLong(1), TrackerWgs84Coordinate(c.getDouble(2), c.getDouble(3)), c.getDouble(4),
                            c.getFloat(5), c.getFloat(6), c.getFloat(7), c.getFloat(8), c.getFloat(9), null,
                        ),
                    )
                }
            }
            return ArrayList(segments.values)
        }

        /**
         * Distance, ascent and descent add up within each segment (not across a pause); moving time
         * is the time spent in segments, total time runs from the first to the last location.
         */
        fun summaryOf(segments: List<List<TrackerLocation>>, startedAt: Long): TrackerSummary {
            // Every location in segment order, used for the figures that ignore pauses.
            val all = segments.flatten()
            var distance = 0.0
            var ascent = 0.0
            var descent = 0.0
            var moving = 0.0
            for (segment in segments) {
                // Only neighbours within one segment are paired, so the jump across a pause adds
                // nothing.
                segment.zipWithNext { a, b ->
                    distance += distanceMeters(a.coordinate, b.coordinate)
                    val climb = b.altitude - a.altitude
                    // Altitudes 500, 520, 510 give ascent 20 and descent 10.
                    if (climb > 0) ascent += climb else descent -= climb
                }
                // A segment from 10:00:00 to 10:10:00 adds 600 s. A segment with one location adds
                // 0.
                if (segment.isNotEmpty()) moving += (segment.last().timestamp - segment.first().timestamp) / 1000.0
            }
            val first = all.firstOrNull()
            val last = all.lastOrNull()
            // With no locations, every figure is 0 and both timestamps are startedAt. averageSpeed
            // is 0 whenever moving time is 0.
            return TrackerSummary(
                filterId = null,
                trackName = "",
                averageSpeed = if (moving > 0) distance / moving else 0.0,
                maximumSpeed = all.maxOfOrNull { it.speed.toDouble() } ?: 0.0,
                movingSeconds = moving,
                totalSeconds = if (first != null && last != null) (last.timestamp - first.timestamp) / 1000.0 else 0.0,
                startTimestamp = first?.timestamp ?: startedAt,
                distanceMeters = distance,
                minElevationMeters = all.minOfOrNull { it.altitude } ?: 0.0,
                maxElevationMeters = all.maxOfOrNull { it.altitude } ?: 0.0,
                ascentMeters = ascent,
                descentMeters = descent,
                currentSpeed = last?.speed?.toDouble() ?: 0.0,
                currentElevation = last?.altitude ?: 0.0,
                timestamp = last?.timestamp ?: startedAt,
            )
        }

        /** Great-circle distance (haversine). */
        fun distanceMeters(a: TrackerWgs84Coordinate, b: TrackerWgs84Coordinate): Double {
            val dLat = Math.toRadians(b.latitude - a.latitude)
            val dLon = Math.toRadians(b.longitude - a.longitude)
            val h = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(a.latitude)) * cos(Math.toRadians(b.latitude)) * sin(dLon / 2) * sin(dLon / 2)
            // Clamping h to [0, 1] keeps rounding from pushing sqrt or asin out of range and
            // returning NaN.
            return 2 * EARTH_RADIUS_METERS * asin(min(1.0, sqrt(max(0.0, h))))
        }
    }
}
