package ch.syritra.shared.tours

import ch.syritra.shared.database.MyRouteTimeType
import ch.syritra.shared.database.ProfileCoordinate
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min

/**
 * [TourEstimateGenerator] over a [TourEstimateGeneratorInfo]: distance, ascent and descent of a part of the
 * tour from its profile (each point's percentage is its share of the length); the duration from the recorded
 * points' times for a recorded track, else from the length and climb at the time type's pace.
 */
internal class ProfileTourEstimateGenerator(private val info: TourEstimateGeneratorInfo) : TourEstimateGenerator() {

    /**
     * All segments are merged into one list ordered by percentage, which heightAt's first-match
     * search relies on.
     */
    private val profile: List<ProfileCoordinate> = info.coordinateSegments.flatten().sortedBy { it.percentage }

    private fun heightAt(progress: Double): Double {
        val percent = progress * 100.0
        // Progress is 0..1 and percentages are 0..100. Past the last point gives the last height,
        // and an empty profile gives 0.
        val after = profile.indexOfFirst { it.percentage >= percent }
        if (after < 0) return profile.lastOrNull()?.height?.toDouble() ?: 0.0
        if (after == 0) return profile[0].height.toDouble()
        val a = profile[after - 1]
        val b = profile[after]
        // Linear interpolation: with 10 % at 500 m and 20 % at 600 m, progress 0.15 gives 550 m.
        // Equal percentages give a's height.
        val t = if (b.percentage > a.percentage) (percent - a.percentage) / (b.percentage - a.percentage) else 0.0
        return a.height + t * (b.height - a.height)
    }

    override fun getEstimate(fromProgress: Double, toProgress: Double): TourEstimate {
        // Reversed arguments are swapped and both are clamped, so the distance is never negative.
        val from = min(fromProgress, toProgress).coerceIn(0.0, 1.0)
        val to = max(fromProgress, toProgress).coerceIn(0.0, 1.0)
        // The interpolated ends plus every point strictly inside the range, so climbs within it
        // count. Heights 500, 650, 600 give ascent 150 and descent 50.
        val heights = listOf(heightAt(from)) +
            profile.filter { it.percentage > from * 100 && it.percentage < to * 100 }.map { it.height.toDouble() } +
            heightAt(to)
        var ascent = 0.0
        var descent = 0.0
        heights.zipWithNext { a, b -> if (b > a) ascent += b - a else descent += a - b }
        val distance = (to - from) * info.totalTourDistance
        val duration = recordedSeconds(from, to) ?: plannedSeconds(distance, ascent, descent)
        return TourEstimate(distance, duration, ascent, descent)
    }

    /** Seconds between the recorded points at [from] and [to] of the recorded length; null without times. */
    private fun recordedSeconds(from: Double, to: Double): Double? {
        val points = info.recordedTrackPoints.flatten()
        // Only the RECORDED time type with at least two points uses the recorded times. Anything
        // else falls back to the planned pace.
        if (info.timeType != MyRouteTimeType.RECORDED || points.size < 2) return null
        val along = DoubleArray(points.size)
        for (i in 1 until points.size) {
            val a = points[i - 1].coordinate
            val b = points[i].coordinate
            // Cumulative planar distance. Only ratios of it are used, so its unit cancels out.
            along[i] = along[i - 1] + hypot((b.x - a.x).toDouble(), (b.y - a.y).toDouble())
        }
        // If every point is identical the total is zero, and the planned pace is used instead.
        val total = along[points.size - 1].takeIf { it > 0 } ?: return null
        fun timeAt(progress: Double): Double {
            val d = progress * total
            // A distance past the end falls on the last pair of points.
            val i = (1 until points.size).firstOrNull { along[it] >= d } ?: (points.size - 1)
            val t = if (along[i] > along[i - 1]) (d - along[i - 1]) / (along[i] - along[i - 1]) else 0.0
            return points[i - 1].timestamp + t * (points[i].timestamp - points[i - 1].timestamp)
        }
        // Timestamps are divided by 1000, that is, taken as milliseconds.
        return (timeAt(to) - timeAt(from)) / 1000.0
    }

    /**
     * Seconds at the time type's pace: flat km/h ([info]'s speed for bikes, a factor on foot) and metres
     * climbed and descended per hour; the longer of level and climbing time plus half the shorter.
     */
    private fun plannedSeconds(distance: Double, ascent: Double, descent: Double): Double {
        // A speed outside 0.2..5.0 counts as factor 1. For biking, a speed above 5 is taken as
        // km/h itself, otherwise 18.
        val factor = info.speed.takeIf { it in 0.2..5.0 } ?: 1.0
        val (kmh, up, down) = when (info.timeType) {
            MyRouteTimeType.WALKING, MyRouteTimeType.RECORDED -> Triple(4.2 * factor, 300.0 * factor, 500.0 * factor)
            MyRouteTimeType.WINTER_HIKING -> Triple(3.5 * factor, 250.0 * factor, 400.0 * factor)
            MyRouteTimeType.SNOWSHOE_TREKKING -> Triple(3.0 * factor, 250.0 * factor, 350.0 * factor)
            MyRouteTimeType.BIKING -> Triple(info.speed.takeIf { it > 5.0 } ?: 18.0, 600.0, 2000.0)
            MyRouteTimeType.NO_TIME -> return 0.0
        }
        val level = distance / 1000.0 / kmh
        val climb = ascent / up + descent / down
        // For example, walking at factor 1 over 6 km with 300 m up: level 1.43 h, climb 1.0 h,
        // giving 1.43 + 0.5 = 1.93 h ≈ 6943 s.
        return (max(level, climb) + min(level, climb) / 2) * 3600.0
    }
}
