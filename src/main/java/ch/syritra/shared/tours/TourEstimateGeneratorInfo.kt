package ch.syritra.shared.tours

import ch.syritra.shared.database.MyRouteTimeType
import ch.syritra.shared.database.ProfileCoordinate
import ch.syritra.shared.database.RecordedTrackPoint
import java.io.Serializable

/**
 * All the information required to calculate a [TourEstimate]
 */
data class TourEstimateGeneratorInfo(
    /** The user's average speed. */
    val speed: Double,
    /** The time type of the route. */
    val timeType: MyRouteTimeType,
    /** The total tour distance. */
    val totalTourDistance: Double,
    /** The coordinate segments along the tour. */
    val coordinateSegments: ArrayList<ArrayList<ProfileCoordinate>>,
    /** The track points of a recorded tour. */
    val recordedTrackPoints: ArrayList<ArrayList<RecordedTrackPoint>>,
    /** Optional target distance. */
    val targetDistance: Double?,
    /** Optional target ascent. */
    val targetAscent: Double?,
    /** Optional target descent. */
    val targetDescent: Double?,
) : Serializable
