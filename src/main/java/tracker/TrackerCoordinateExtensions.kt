/*
 * Each function passes its receiver unchanged to the TrackerCoordinateUtils function of the same
 * name and returns that result.
 */
package tracker

import app.tracker.RecordedTrackerLocations
import app.tracker.TrackerCoordinateUtils
import ch.syritra.plus.model.Wgs84CoordinateWithHeight
import ch.syritra.shared.database.RecordedTrackDetail

/** Extension forms of the TrackerCoordinateUtils conversions. */
fun RecordedTrackerLocations.toWgs84Tracks() = TrackerCoordinateUtils.toWgs84Tracks(this)

/**
 * Declared on ArrayList, not List, so a read-only List receiver does not get it.
 */
fun ArrayList<ArrayList<Wgs84CoordinateWithHeight>>.convertWgs84Lists() = TrackerCoordinateUtils.convertWgs84Lists(this)

fun RecordedTrackDetail.toTrackerCoordinateLists() = TrackerCoordinateUtils.toTrackerCoordinateLists(this)
