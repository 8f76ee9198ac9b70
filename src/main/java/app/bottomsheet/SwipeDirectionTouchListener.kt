/*
 * Locks each gesture to horizontal or vertical once it moves past the touch slop. Horizontal stops
 * the parent intercepting and forwards later moves with permitSwipe true; vertical reports nothing
 * more; a gesture that never locks is reported on release with permitSwipe false.
 */
package app.bottomsheet

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

class SwipeDirectionTouchListener(
    context: Context,
    private val touchCallback: (x: Float, y: Float, permitSwipe: Boolean) -> Unit
) : View.OnTouchListener {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private lateinit var initialTouch: PointF
    /**
     * null while undecided, true for horizontal, false for vertical.
     */
    private var lockedDirection: Boolean? = null
    /**
     * -1 when no gesture is being tracked, so moves are ignored.
     */
    private var activePointerId = -1

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (view == null || event == null) return false

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val index = event.actionIndex
                initialTouch = PointF(event.getX(index), event.getY(index))
                activePointerId = event.getPointerId(index)
                lockedDirection = null
                return true
            }
            MotionEvent.ACTION_UP -> {
                if (lockedDirection == null) { // only report the release when no swipe direction was locked
                    touchCallback(event.x, event.y, false)
                }
                lockedDirection = null
                activePointerId = -1
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (activePointerId == -1) {
                    return true
                }
                // The pointer is looked up by ID because its index can change when other fingers
                // go down or up.
                val pointerIndex = event.findPointerIndex(activePointerId)
                if (pointerIndex < 0) {
                    return true
                }
                val x = event.getX(pointerIndex)
                val y = event.getY(pointerIndex)
                if (lockedDirection == true) {
                    touchCallback(x, y, true)
                } else if (lockedDirection == null) {
                    val deltaX = abs(x - initialTouch.x)
                    val deltaY = abs(y - initialTouch.y)
                    // With a slop of 8, a drag of 10 across and 4 down locks horizontal, while 3
                    // across and 9 down locks vertical; the move that locks is not forwarded.
                    if (deltaX >= touchSlop || deltaY >= touchSlop) {
                        val isHorizontal = deltaX > deltaY
                        view.parent.requestDisallowInterceptTouchEvent(isHorizontal)
                        lockedDirection = isHorizontal
                    }
                }
                return true
            }
        }
        return false
    }
}
