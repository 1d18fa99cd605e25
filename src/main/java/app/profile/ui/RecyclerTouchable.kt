package app.profile.ui

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** Swallows every touch of the list it is added to. */
private object TouchBlocker : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean = true
}

/** With [touchable] false the list ignores touches (no scrolling, no clicks) until set back. */
fun RecyclerView.setTouchable(touchable: Boolean) {
    removeOnItemTouchListener(TouchBlocker)
    if (!touchable) addOnItemTouchListener(TouchBlocker)
}
