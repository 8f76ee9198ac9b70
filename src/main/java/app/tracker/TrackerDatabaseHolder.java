/*
 * Creates and shares one TrackerUploaderDatabase opened at the temporary track database path.
 * getInstance builds a new holder whenever there is none or the held database is null, so a holder
 * created with a null context, which has no database, is replaced by the next call that passes a
 * context.
 */
package app.tracker;

import android.content.Context;

import ch.syritra.shared.tracker.TrackerUploaderDatabase;

public class TrackerDatabaseHolder {

	public TrackerDatabaseHolder(Context context) {
		if (context == null) {
			// With a null context the database field stays null, so getDatabase returns null.
			return;
		}
		database = TrackerUploaderDatabase.trackerUploaderDatabase(context.getDatabasePath(TrackerCoordinateUtils.tempDatabasePath(context)).getAbsolutePath());
	}

	public TrackerUploaderDatabase getDatabase() {
		return database;
	}

	public static TrackerDatabaseHolder getInstance(Context context) {
		if (instance == null || instance.database == null) {
			synchronized (TrackerDatabaseHolder.class) {
				if (instance == null || instance.database == null) {
					instance = new TrackerDatabaseHolder(context);
				}
			}
		}
		return instance;
	}

	private static TrackerDatabaseHolder instance;

	private TrackerUploaderDatabase database;
}
