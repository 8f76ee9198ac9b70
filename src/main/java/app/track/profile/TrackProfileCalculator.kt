/*
 * Turns recorded track geometry into profile data: per-point cumulative distance, elevation and a
 * 0 to 1 position along the track, plus total length and elevation range. Both public methods walk
 * each segment, sum straight-line distances between consecutive Swiss coordinates, then pass the
 * segments to normalizeSegments to rescale the stored distances. Distance keeps accumulating
 * across segments, but the gap between the last point of one segment and the first point of the
 * next is not counted.
 */
package app.track.profile

import app.tracker.RecordedTrackerLocations
import app.tracker.TrackerCoordinateUtils
import ch.syritra.shared.database.ProfileCoordinate
import ch.syritra.shared.database.RecordedTrackDetail
import ch.syritra.shared.map.SwissCoordinate
import io.ralmetra.mapscore.shared.map.coordinates.Coord
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateConversionHelperInterface
import io.ralmetra.mapscore.shared.map.coordinates.CoordinateSystemIdentifiers
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Pure functions to calculate track profile data from track geometry.
 */
object TrackProfileCalculator {
    /**
     * On input, each point's percentage field holds its cumulative distance, and this replaces it
     * with a fraction of the track. Example: a point at 250 m on a 1000 m track gets 0.25.
     */
    private fun normalizeSegments(
        coordinateSegments: List<List<ProfileCoordinate>>,
        totalDistanceInMeters: Float,
        coordinateCount: Int,
    ): List<List<ProfileCoordinate>> {
        // Percentages become distance ratios; without any distance the point index is used instead.
        if (totalDistanceInMeters > 0) {
            return coordinateSegments.map { segment ->
                segment.map { it.copy(percentage = it.percentage / totalDistanceInMeters) }
            }
        }

        // With one point or none, every point is placed at 0, which avoids dividing by zero.
        if (coordinateCount <= 1) {
            return coordinateSegments.map { segment ->
                segment.map { it.copy(percentage = 0f) }
            }
        }

        // With zero total distance and several points, such as all points at one spot, points are
        // spaced evenly by a running index across all segments. With 5 points the third gets 2/4 =
        // 0.5.
        var pointIndex = 0
        return coordinateSegments.map { segment ->
            segment.map { coordinate ->
                val percentage = pointIndex.toFloat() / (coordinateCount - 1)
                pointIndex++
                coordinate.copy(percentage = percentage)
            }
        }
    }

    /**
     * Planar distance from x and y only, so altitude changes add no length. Example: (0,0) to
     * (3,4) is 5.
     */
    private fun distanceBetween(c1: SwissCoordinate, c2: SwissCoordinate): Float =
        sqrt((c1.x - c2.x).toDouble().pow(2.0) + (c1.y - c2.y).toDouble().pow(2.0)).toFloat()

    /**
     * Calculates the track profile from a list of tracker locations.
     * Converts coordinates from WGS84 to Swiss coordinate system and
     * calculates cumulative distance, minimum and maximum elevation.
     */
    fun calculateProfile(locations: RecordedTrackerLocations): TrackProfileData {
        var totalDistance = 0f
        // With no points at all, min and max keep their start values.
        var min = Float.MAX_VALUE
        var max = Float.MIN_VALUE
        var coordinateCount = 0
        // One converter instance serves every point of the call.
        val cchi = CoordinateConversionHelperInterface.independentInstance()
        // Throws if the conversion yields a null track list or a null segment.
        val result = TrackerCoordinateUtils.toWgs84Tracks(locations)!!.map { trackerPoints ->
            var prev: SwissCoordinate? = null
            trackerPoints!!.map {
                // Converts each WGS84 (EPSG:4326) point to the Swiss EPSG:21781 grid, whose x and
                // y are in meters, so the distances come out in meters.
                val coord = cchi.convert(
                    CoordinateSystemIdentifiers.EPSG21781(),
                    Coord(CoordinateSystemIdentifiers.EPSG4326(), it.lon, it.lat, it.alt),
                )
                val c2 = SwissCoordinate(
                    x = coord.x.toFloat(),
                    y = coord.y.toFloat(),
                    alt = coord.z.toFloat(),
                )
                // Example: points (0,0), (3,4), (6,8) in one segment get cumulative distances 0, 5
                // and 10.
                totalDistance += prev?.let { p -> distanceBetween(p, c2) } ?: 0F
                // The elevation range uses the raw GPS altitude rather than the converted z.
                val alt = it.alt.toFloat().apply {
                    min = min(min, this)
                    max = max(max, this)
                }
                coordinateCount++
                ProfileCoordinate(
                    c2,
                    alt,
                    totalDistance,
                ).also { prev = c2 }
            }
        }

        return TrackProfileData(
            profileCoordinateSegments = normalizeSegments(result, totalDistance, coordinateCount),
            totalDistanceInMeters = totalDistance,
            minElevation = min,
            maxElevation = max,
        )
    }

    /**
     * The stored points are already Swiss coordinates, so no conversion is done. Each point's
     * elevation falls back to 0 when its altitude is null.
     */
    fun calculateProfileFromTrack(trackDetail: RecordedTrackDetail): TrackProfileData {
        var totalDistance = 0f
        var coordinateCount = 0
        val coordinateSegments =
            // Prefer the coordinates when their first segment has points, otherwise use the recorded points.
            if (trackDetail.coordinates.isNotEmpty() && trackDetail.coordinates.firstOrNull()?.isNotEmpty() == true) {
                trackDetail.coordinates
            } else {
                trackDetail.recordedPoints
            }
        val profileCoordinateSegments = coordinateSegments.map { recordedPoints ->
            var previousCoordinates: SwissCoordinate? = null
            recordedPoints.map { recordedPoint ->
                val currentCoordinates = SwissCoordinate(
                    x = recordedPoint.coordinate.x,
                    y = recordedPoint.coordinate.y,
                    alt = recordedPoint.coordinate.alt,
                )
                totalDistance += previousCoordinates?.let { previous ->
                    distanceBetween(previous, currentCoordinates)
                } ?: 0f
                coordinateCount++
                ProfileCoordinate(
                    currentCoordinates,
                    currentCoordinates.alt ?: 0f,
                    totalDistance,
                ).also { previousCoordinates = currentCoordinates }
            }
        }
        // Unlike calculateProfile, the elevation range is not recomputed from the points here.
        return TrackProfileData(
            profileCoordinateSegments = normalizeSegments(profileCoordinateSegments, totalDistance, coordinateCount),
            totalDistanceInMeters = totalDistance,
            // The height range is taken from the track detail.
            minElevation = trackDetail.minHeight.toFloat(),
            maxElevation = trackDetail.maxHeight.toFloat(),
        )
    }
}
