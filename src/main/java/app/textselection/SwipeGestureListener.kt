/*
 * Turns a view's touches into one tap callback and at most one swipe direction per gesture. Touch
 * events go to a GestureDetector whose listener resets a handled flag on each down. It reports the
 * first fling or scroll that passes the distance and speed checks, then ignores the rest of that
 * gesture. Direction is chosen by the larger axis and requires at least 100 pixels of travel. A
 * fling also needs a speed of at least 100.
 */
package app.textselection

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class SwipeGestureListener(context: Context,
                           val tapListener: OnTapListener?,
                           val swipeListener: OnSwipeListener?): View.OnTouchListener {
    /**
     * The detector gets every event from onTouch, and its result becomes the touch result.
     */
    private val gestureDetector = GestureDetector(context, SwipeDetector())

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event)
    }

    private inner class SwipeDetector : GestureDetector.SimpleOnGestureListener() {
        /**
         * Set once a swipe is reported, so a scroll and a fling in the same gesture report only
         * one direction.
         */
        private var handled = false

        /**
         * Returning true here is what makes the detector go on to deliver the scroll, fling and
         * tap events for this gesture.
         */
        override fun onDown(e: MotionEvent): Boolean {
            handled = false

            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // A missing starting event gives no direction.
            if (handled || e1 == null) return false

            detectDirection(e1, e2, velocityX, velocityY)?.let { direction ->
                handled = true
                swipeListener?.onSwipe(direction)

                return true
            }

            return false
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (handled || e1 == null) return false

            // Passes zero speeds so that only distance is checked, letting a slow drag count as a
            // swipe.
            detectDirection(e1, e2, 0f, 0f)?.let { direction ->
                handled = true
                swipeListener?.onSwipe(direction)

                return true
            }

            return false
        }

        // Immediate one-tap event (no waiting for double)
        override fun onSingleTapUp(e: MotionEvent) = true.also { tapListener?.onClick() }

        // Second tap triggers double tap event
        override fun onDoubleTap(e: MotionEvent) = true

        /**
         * Overridden with no action, so a long press reports nothing.
         */
        override fun onLongPress(e: MotionEvent) {
        }
    }

    companion object {
        // A zero velocity means "not a fling", so only the distance is checked then
        fun detectDirection(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): SwipeDirection? {
            val dx = e2.x - e1.x
            val dy = e2.y - e1.y

            // The larger axis decides, and a tie goes to the vertical branch. With dx 150, dy 40
            // and velocityX 50, the result is null. The same drag as a scroll, with velocity 0,
            // gives RIGHT.
            return if (abs(dx) > abs(dy)) {
                // Distances are in pixels and speeds in pixels per second. The travel must reach
                // 100, and a nonzero speed must reach 100.
                if (abs(dx) < 100 || (velocityX != 0f && abs(velocityX) < 100)) return null
                if (dx > 0) SwipeDirection.RIGHT else SwipeDirection.LEFT
            } else {
                if (abs(dy) < 100 || (velocityY != 0f && abs(velocityY) < 100)) return null
                if (dy > 0) SwipeDirection.DOWN else SwipeDirection.UP
            }
        }
    }

    interface OnTapListener {
        fun onClick()
    }

    interface OnSwipeListener {
        fun onSwipe(direction: SwipeDirection)
    }

    enum class SwipeDirection {
        LEFT, RIGHT, UP, DOWN
    }
}
