/*
 * Small View helpers: one keeps the bottom padding clear of the system bars, one gives the view's
 * position in its window, and two others push the enabled state or a typeface down through a view
 * tree.
 */
package app.textselection

import android.graphics.Point
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat

fun View.applyBottomInsetPadding() {
    // The padding present at the time of the call becomes the fixed base that every later inset is
    // added to.
    val bottomPadding = this.paddingBottom
    val listener = BottomInsetsListener(this, bottomPadding)
    ViewCompat.setOnApplyWindowInsetsListener(this, listener)
}

// The same, in the plain-call form that some callers use.
@JvmName("applyBottomInsetPaddingTo")
fun applyBottomInsetPadding(view: View) = view.applyBottomInsetPadding()

val View.locationInWindowPoint: Point
    get() {
        // getLocationInWindow fills x at index 0 and y at index 1, relative to the window rather
        // than the screen.
        val location = IntArray(2)
        this.getLocationInWindow(location)

        return Point(location[0], location[1])
    }

/**
 * Sets the group itself and then every descendant, depth first.
 */
fun View.setEnabledRecursively(isEnabled: Boolean) {
    this.isEnabled = isEnabled
    if (this is ViewGroup) {
        for (i in 0 until this.childCount) {
            getChildAt(i).setEnabledRecursively(isEnabled)
        }
    }
}

/**
 * A ViewGroup only passes the typeface down, and only TextView leaves are changed; other views are
 * left alone.
 */
fun View.setTypefaceRecursively(typeface: Typeface) {
    if (this is ViewGroup) {
        for (i in 0 until this.childCount) {
            getChildAt(i).setTypefaceRecursively(typeface)
        }
    }
    else if (this is TextView) {
        this.typeface = typeface
    }
}
