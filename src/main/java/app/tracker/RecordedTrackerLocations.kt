/*
 * Pairs raw with map-matched locations, each as a list of segments; @JvmField exposes both as
 * plain Java fields.
 */
package app.tracker

import ch.syritra.shared.tracker.TrackerLocation
import ch.syritra.shared.tracker.matching.MatchedLocation
import java.util.ArrayList

data class RecordedTrackerLocations(@JvmField val rawLocations: ArrayList<ArrayList<TrackerLocation>>,
                                    @JvmField val snappedLocations: ArrayList<ArrayList<MatchedLocation>>)
