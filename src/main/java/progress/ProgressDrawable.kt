package progress

import android.content.Context
import androidx.annotation.ColorInt
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/** The spinning ring that a button or a list card shows while it loads. */
class ProgressDrawable(context: Context) : CircularProgressDrawable(context) {

    /** Paints the ring in one colour. */
    fun setColor(@ColorInt color: Int) = setColorSchemeColors(color)
}
