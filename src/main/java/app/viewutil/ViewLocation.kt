package app.viewutil

import android.graphics.Point
import android.view.View

/**
 * Where a view stands in its window, the same measure the choice layouts give for their choices.
 */
object ViewLocation {
    @JvmStatic
    fun of(view: View): Point {
        val location = IntArray(2)
        view.getLocationInWindow(location)
        return Point(location[0], location[1])
    }
}
