/*
 * Turns a view's raw touches into a press state, a plain click and a delayed long-press action. On
 * down, a runnable is posted on the main looper after the delay. Moving outside the view or
 * cancelling removes it unless it has already fired. On up, it is removed and, if the finger
 * stayed inside the view, performClick runs. The same runnable and handler are shared across
 * presses.
 */
package app.textselection

import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import app.profile.ui.ActionRunnable
import profile.ProfileResultHandler

class LongPressTouchListener(val listener: ProfileResultHandler) : View.OnTouchListener {
    val longPressDelay = 2000L
    /**
     * One instance is posted on each ACTION_DOWN and removed again by id, so posting and removing
     * must use this same object.
     */
    val longPressRunnable = ActionRunnable(this, 3)
    val handler = Handler(Looper.getMainLooper())
    var longPressTriggered = false
    var pressedView: View? = null
    var cancelled = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pressedView = v
                v.isPressed = true
                longPressTriggered = false
                cancelled = false
                // Fires after 2000 ms unless an up, cancel or out-of-bounds move removes it first.
                handler.postDelayed(longPressRunnable, longPressDelay)
            }

            MotionEvent.ACTION_MOVE -> {
                // Bounds are in the view's own coordinates, so a negative x or y, or one past
                // width or height, means the finger left the view.
                if (event.x < 0 || event.y < 0 || event.x > v.width || event.y > v.height) {
                    cancelled = true
                    v.isPressed = false
                    if (!longPressTriggered) handler.removeCallbacks(longPressRunnable)
                } else {
                    // Coming back inside clears the cancel, but the runnable removed above is not
                    // posted again.
                    cancelled = false
                }
            }

            MotionEvent.ACTION_UP -> {
                v.isPressed = false
                // Once the long press has fired, neither the removal nor the click runs.
                if (!longPressTriggered) {
                    handler.removeCallbacks(longPressRunnable)
                    if (!cancelled) v.performClick()
                }
                pressedView = null
            }

            MotionEvent.ACTION_CANCEL -> {
                v.isPressed = false
                if (!longPressTriggered) handler.removeCallbacks(longPressRunnable)
                pressedView = null
            }
        }
        // Consumes every event, so the view's own click handling never sees these touches; a click
        // happens only through performClick above.
        return true
    }
}
