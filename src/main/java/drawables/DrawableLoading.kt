package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** Loads a drawable resource and sizes it to a square of [size] pixels. */
fun Context.loadDrawable(resId: Int, size: Int): Drawable {
    val drawable = checkNotNull(ContextCompat.getDrawable(this, resId))
    drawable.setBounds(0, 0, size, size)
    return drawable
}
