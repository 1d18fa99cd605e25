package app.util

import android.graphics.Point
import android.view.View

/** Where the view's top-left corner stands in its window. */
fun View.getLocationInWindowPoint(): Point {
    val location = IntArray(2)
    getLocationInWindow(location)
    return Point(location[0], location[1])
}
