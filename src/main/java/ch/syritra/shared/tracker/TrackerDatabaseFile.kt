package ch.syritra.shared.tracker

import android.database.sqlite.SQLiteDatabase

/**
 * The tracker's SQLite file, shared by the Tracker (the current recording) and the
 * TrackerUploaderDatabase (tracks waiting for upload) that open the same path. Locations of the
 * current recording have track_id 0; the recording row exists while a recording is running or
 * paused.
 */
internal object TrackerDatabaseFile {
    private val open = HashMap<String, SQLiteDatabase>()

    @Synchronized
    fun open(path: String): SQLiteDatabase =
        open[path]?.takeIf { it.isOpen } ?: SQLiteDatabase.openOrCreateDatabase(path, null).also {
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS track_location (track_id INTEGER NOT NULL, segment INTEGER NOT NULL, " +
                    "timestamp INTEGER NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL, altitude REAL NOT NULL, " +
                    "speed REAL NOT NULL, speed_accuracy REAL NOT NULL, bearing REAL NOT NULL, " +
                    "horizontal_accuracy REAL NOT NULL, vertical_accuracy REAL NOT NULL)",
            )
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS matched_location (track_id INTEGER NOT NULL, segment INTEGER NOT NULL, " +
                    "latitude REAL NOT NULL, longitude REAL NOT NULL, altitude REAL NOT NULL, tracker_index INTEGER NOT NULL, " +
                    "timestamp REAL NOT NULL, speed REAL NOT NULL, is_gps INTEGER NOT NULL)",
            )
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS recording (id INTEGER PRIMARY KEY CHECK (id = 1), started_at INTEGER NOT NULL, " +
                    "paused INTEGER NOT NULL, segment INTEGER NOT NULL)",
            )
            // AUTOINCREMENT ids start at 1 and are never reused, so no upload track gets id 0,
            // which marks the current recording.
            it.execSQL(
                "CREATE TABLE IF NOT EXISTS upload_track (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, " +
                    "filter_id INTEGER, summary BLOB NOT NULL)",
            )
            open[path] = it
        }
}
