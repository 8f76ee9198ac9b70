package app.track.profile

import ch.syritra.shared.database.ProfileCoordinate

/**
 * Immutable data holder for track profile information.
 */
data class TrackProfileData(
    /** List of coordinate segments, each segment contains ProfileCoordinate points */
    val profileCoordinateSegments: List<List<ProfileCoordinate>>,
    /** Total distance of the track in meters */
    val totalDistanceInMeters: Float,
    /** Minimum elevation in the track */
    val minElevation: Float,
    /** Maximum elevation in the track */
    val maxElevation: Float,
)
