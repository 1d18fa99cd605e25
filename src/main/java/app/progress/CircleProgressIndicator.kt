package app.progress

import android.content.Context
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/**
 * Spinning ring shown while something loads. A negative inner radius keeps the drawable's own
 * size; the track colour paints the ring.
 */
class CircleProgressIndicator(context: Context) : CircularProgressDrawable(context) {

    var trackColor: Int = 0
        set(value) {
            field = value
            setColorSchemeColors(value)
        }

    fun setInnerRadius(radius: Int) {
        if (radius >= 0) centerRadius = radius.toFloat()
    }
}
