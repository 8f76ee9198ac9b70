/*
 * Draws an elevation profile as filled and outlined paths and lets the user pick a point on it by
 * touch. setProfileSegments turns each point's percentage into kilometres and keeps the height
 * range and an estimate generator. onDraw maps kilometres and metres to pixels through x and y. A
 * touch or setSelectedPoint stores a clamped progress. reportSelection then derives the point's
 * elevation by interpolation and its ascent, descent and duration from the estimator, and
 * invalidate draws the marker at that progress.
 */
package ch.syritra.plus

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import ch.syritra.shared.database.ProfileCoordinate
import ch.syritra.shared.tours.TourEstimateGenerator
import ch.syritra.shared.tours.TourEstimateGeneratorInfo

/**
 * Elevation profile of a tour or track: the heights of its segments over the distance, filled in the
 * tour's colour. Touching it (when interactive) selects a point; the listener gets the point's progress
 * (0..1 of the length) and its distance, elevation, ascent, descent and estimated duration from the start.
 */
class TourProfileView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface SelectionListener {
        /** [distance] is the progress along the tour, 0..1, or null when the selection ends. */
        fun onDistanceChanged(distance: Double?)
        fun onSelectionDataChanged(selectionData: ProfileSelectionData)
    }

    /** A point of the profile: [distance] from the start in kilometres, [elevation] in metres. */
    data class ProfilePoint(val distance: Double, val elevation: Double)

    /** The selected point with ascent and descent (m) and duration (s) from the start to it. */
    data class ProfileSelectionData(val point: ProfilePoint, val ascent: Double, val descent: Double, val duration: Double)

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 4f }
    private val markerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; strokeWidth = 3f }

    private var listener: SelectionListener? = null
    private var interactive = true
    private var segments: List<List<ProfilePoint>> = emptyList()
    private var minimumHeight = 0f
    private var maximumHeight = 0f
    /**
     * Tour length in km. While it is 0, touches are ignored and x puts every point at the left
     * padding.
     */
    private var lengthKm = 0.0
    private var estimator: TourEstimateGenerator? = null
    /**
     * Selected progress from 0 to 1, or null before any selection. Lifting the finger does not
     * clear it, so the marker stays drawn.
     */
    private var selectedProgress: Double? = null

    init {
        setProfileColor(Color.rgb(212, 0, 60))
    }

    fun setOnSelectionChangedListener(listener: SelectionListener?) {
        this.listener = listener
    }

    fun setIsInteractive(interactive: Boolean) {
        this.interactive = interactive
    }

    fun setProfileColor(color: Int) {
        linePaint.color = color
        // The fill is the line colour at alpha 80 of 255, which makes the area under the line
        // translucent.
        fillPaint.color = Color.argb(80, Color.red(color), Color.green(color), Color.blue(color))
        invalidate()
    }

    /**
     * Shows [segments] (each point's percentage is its share of the whole length) between
     * [minimumHeight] and [maximumHeight]; the tour length in km is taken from [estimateInfo], or
     * [zoomStep] (the distance axis in km) when that has none.
     */
    fun setProfileSegments(
        segments: List<List<ProfileCoordinate>>,
        minimumHeight: Float,
        maximumHeight: Float,
        zoomStep: Float,
        estimateInfo: TourEstimateGeneratorInfo
    ) {
        // For example, a totalTourDistance of 12500 gives 12.5 km, and a point at percentage 40
        // then lies at 5.0 km. A distance of 0 or less falls back to zoomStep.
        lengthKm = (estimateInfo.totalTourDistance / 1000.0).takeIf { it > 0 } ?: zoomStep.toDouble()
        this.segments = segments.map { s -> s.map { ProfilePoint(it.percentage / 100.0 * lengthKm, it.height.toDouble()) } }
        this.minimumHeight = minimumHeight
        this.maximumHeight = maximumHeight
        // Built anew for every set of segments. Until the first call, reportSelection has no
        // estimator and reports nothing.
        estimator = TourEstimateGenerator.create(estimateInfo)
        invalidate()
    }

    /** Selects the point at [distance] (progress 0..1 along the tour) and reports its data. */
    fun setSelectedPoint(distance: Double) {
        // Out-of-range input is clamped, so 1.3 selects the end of the tour.
        selectedProgress = distance.coerceIn(0.0, 1.0)
        reportSelection()
        invalidate()
    }

    private fun reportSelection() {
        val progress = selectedProgress ?: return
        // The estimate covers the stretch from the start, 0.0, to progress. Without an estimator
        // or an estimate, no selection data is sent.
        val estimate = estimator?.getEstimate(0.0, progress) ?: return
        val km = progress * lengthKm
        listener?.onSelectionDataChanged(
            ProfileSelectionData(ProfilePoint(km, elevationAt(km)), estimate.ascent, estimate.descent, estimate.duration)
        )
    }

    private fun elevationAt(km: Double): Double {
        // The points of all segments are searched as one list. A distance in a gap between
        // segments is therefore interpolated from the last point of one segment to the first point
        // of the next.
        val points = segments.flatten()
        val after = points.indexOfFirst { it.distance >= km }
        return when {
            points.isEmpty() -> 0.0
            // after is 0 when km lies at or before the first point, which gives that point's
            // elevation. It is -1 when km lies past the last point, which gives the last point's
            // elevation.
            after <= 0 -> points[if (after == 0) 0 else points.lastIndex].elevation
            else -> {
                val a = points[after - 1]
                val b = points[after]
                // Linear interpolation: with a at 2.0 km and 500 m, b at 3.0 km and 600 m, and km
                // 2.5, t is 0.5 and the result is 550 m. Two points at the same distance give t 0
                // and so the first point's elevation.
                val t = if (b.distance > a.distance) (km - a.distance) / (b.distance - a.distance) else 0.0
                a.elevation + t * (b.elevation - a.elevation)
            }
        }
    }

    /**
     * For example, a width of 1000 with 20 px padding on each side and a lengthKm of 10 puts km 5
     * at 20 + 960 × 0.5 = 500.
     */
    private fun x(km: Double) = paddingLeft + (width - paddingLeft - paddingRight) * (if (lengthKm > 0) km / lengthKm else 0.0).toFloat()

    private fun y(height: Double): Float {
        // A span of zero or less is replaced by 1 m so the division stays defined.
        val span = (maximumHeight - minimumHeight).takeIf { it > 0 } ?: 1f
        // Higher values are drawn further up: with a range of 400 to 800 m, 600 m lands halfway
        // down the drawing area. Heights outside the range are not clamped and fall outside the
        // padded area.
        return paddingTop + (this.height - paddingTop - paddingBottom) * (1f - ((height - minimumHeight) / span).toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bottom = (height - paddingBottom).toFloat()
        // A segment with a single point has no line and is skipped.
        segments.filter { it.size > 1 }.forEach { s ->
            val line = Path().apply {
                moveTo(x(s[0].distance), y(s[0].elevation))
                s.drop(1).forEach { lineTo(x(it.distance), y(it.elevation)) }
            }
            // The fill copies the line and closes it along the bottom edge. It is drawn first so
            // the line stays on top.
            val fill = Path(line).apply {
                lineTo(x(s.last().distance), bottom)
                lineTo(x(s[0].distance), bottom)
                close()
            }
            canvas.drawPath(fill, fillPaint)
            canvas.drawPath(line, linePaint)
        }
        selectedProgress?.let { p -> x(p * lengthKm).let { canvas.drawLine(it, paddingTop.toFloat(), it, bottom, markerPaint) } }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false, also on ACTION_DOWN, leaves the whole gesture to the parent. The width
        // check keeps the division below off a zero or negative width.
        if (!interactive || lengthKm <= 0 || width <= paddingLeft + paddingRight) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Stops a scrolling parent from taking over the drag while a point is being
                // picked.
                parent?.requestDisallowInterceptTouchEvent(true)
                val progress = ((event.x - paddingLeft) / (width - paddingLeft - paddingRight)).toDouble().coerceIn(0.0, 1.0)
                // setSelectedPoint sends the selection data before onDistanceChanged receives the
                // same progress.
                setSelectedPoint(progress)
                listener?.onDistanceChanged(progress)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                // Only the listener learns that the touch ended. selectedProgress is kept.
                listener?.onDistanceChanged(null)
            }
        }
        return true
    }
}
