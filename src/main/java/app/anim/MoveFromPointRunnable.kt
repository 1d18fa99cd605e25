package app.anim

import android.graphics.Point
import android.view.View

/**
 * Run once [anchor] is laid out: [view] starts at [from] (a point in the window, where the choice
 * stood before) and moves to where [anchor] now is.
 */
class MoveFromPointRunnable(private val view: View, private val anchor: View, private val from: Point) : Runnable {
    override fun run() {
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        view.translationX = (from.x - location[0]).toFloat()
        view.translationY = (from.y - location[1]).toFloat()
        view.animate().translationX(0f).translationY(0f).start()
    }
}
