/*
 * Stores tracks awaiting upload in the same SQLite file as the live recording. The live
 * recording's locations carry track id 0. addTrackForUpload inserts an upload_track row and moves
 * every id-0 location to the new id in one transaction, so it belongs between the end of one
 * recording and the start of the next. Reads group rows into segments by segment number. The
 * summary is kept as a Java-serialized blob beside an editable name and filter id.
 */
package ch.syritra.shared.tracker

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import ch.syritra.shared.tracker.matching.MatchedLocation
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * TrackerUploaderDatabase in the tracker's SQLite file: a track added for upload takes the
 * locations of the recording that just ended and keeps them until it is removed.
 */
internal class SqliteTrackerUploaderDatabase(path: String) : TrackerUploaderDatabase() {
    private val db: SQLiteDatabase = TrackerDatabaseFile.open(path)

    override fun getRawLocations(trackId: Long): ArrayList<ArrayList<TrackerLocation>> =
        TrackRecording.readSegments(db, trackId)

    override fun getMatchedLocations(trackId: Long): ArrayList<ArrayList<MatchedLocation>> {
        val segments = LinkedHashMap<Int, ArrayList<MatchedLocation>>()
        db.rawQuery(
            "SELECT segment, latitude, longitude, altitude, tracker_index, timestamp, speed, is_gps FROM matched_location " +
                "WHERE track_id = ? ORDER BY segment, tracker_index",
            arrayOf(trackId.toString()),
        ).use { c ->
            while (c.moveToNext()) {
                // Rows arrive ordered by segment, so the insertion-ordered map yields the segments
                // in ascending order. Gaps in the segment numbers produce no empty lists.
                segments.getOrPut(c.getInt(0)) { ArrayList() }.add(
                    MatchedLocation(
                        TrackerWgs84Coordinate(c.getDouble(1), c.getDouble(2)), c.getDouble(3), c.getLong(4),
                        c.getDouble(5), c.getDouble(6), c.getInt(7) != 0,
                    ),
                )
            }
        }
        return ArrayList(segments.values)
    }

    override fun addTrackForUpload(data: TrackerSummary): Long {
        db.beginTransaction()
        try {
            // If the insert or either update throws, setTransactionSuccessful is skipped and
            // endTransaction rolls back the insert and the moved rows together.
            val id = db.insertOrThrow("upload_track", null, ContentValues().apply {
                put("name", data.trackName)
                put("filter_id", data.filterId)
                put("summary", ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(data) } }.toByteArray())
            })
            db.execSQL("UPDATE track_location SET track_id = ? WHERE track_id = 0", arrayOf(id))
            db.execSQL("UPDATE matched_location SET track_id = ? WHERE track_id = 0", arrayOf(id))
            db.setTransactionSuccessful()
            return id
        } finally {
            db.endTransaction()
        }
    }

    override fun removeTrackFromUploads(trackId: Long) {
        val args = arrayOf(trackId.toString())
        db.delete("upload_track", "id = ?", args)
        db.delete("track_location", "track_id = ?", args)
        db.delete("matched_location", "track_id = ?", args)
    }

    override fun getPendingForUploadTracks(): ArrayList<PendingTrack> =
        db.rawQuery("SELECT id, name, filter_id FROM upload_track ORDER BY id", null).use { c ->
            ArrayList<PendingTrack>().apply {
                // A NULL filter id is read as null rather than 0.
                while (c.moveToNext()) add(PendingTrack(c.getLong(0), c.getString(1), if (c.isNull(2)) null else c.getLong(2)))
            }
        }

    override fun getPendingForUploadTrack(trackId: Long): TrackerSummary =
        db.rawQuery("SELECT name, filter_id, summary FROM upload_track WHERE id = ?", arrayOf(trackId.toString())).use { c ->
            if (!c.moveToFirst()) throw NoSuchElementException("pending track $trackId")
            // The name and filter id come from their columns and replace the values in the blob,
            // so setTrackName and setTrackFilterId show up here.
            val summary = ObjectInputStream(ByteArrayInputStream(c.getBlob(2))).use { it.readObject() as TrackerSummary }
            summary.copy(filterId = if (c.isNull(1)) null else c.getLong(1), trackName = c.getString(0))
        }

    override fun setTrackFilterId(trackId: Long, filterId: Long) {
        db.execSQL("UPDATE upload_track SET filter_id = ? WHERE id = ?", arrayOf(filterId, trackId))
    }

    override fun setTrackName(trackId: Long, trackName: String) {
        db.execSQL("UPDATE upload_track SET name = ? WHERE id = ?", arrayOf(trackName, trackId))
    }
}
