package app.viewtasks

import android.graphics.Point
import android.view.View
import app.viewutil.ViewLocation

/**
 * Run on the next pre-draw after a choice moved: [target] is shifted back to where [anchor] stood
 * before ([from], window coordinates) and slides from there to its new place over 200 ms.
 */
class PendingViewAction(
    private val target: View,
    private val anchor: View,
    private val from: Point,
) : Runnable {
    override fun run() {
        val now = ViewLocation.of(anchor)
        target.translationX = (from.x - now.x).toFloat()
        target.translationY = (from.y - now.y).toFloat()
        target.animate().translationX(0f).translationY(0f).setDuration(200L).start()
    }
}
