package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

/**
 * Loads a drawable resource in the colour [tint]: its one caller, Item.loadIcon, hands on the colour its callers give
 * (the story pages' and story list's item icons: white, or the icon tint).
 */
fun Context.loadDrawable(resId: Int, tint: Int): Drawable {
    val drawable = checkNotNull(ContextCompat.getDrawable(this, resId)).mutate()
    DrawableCompat.setTint(drawable, tint)
    return drawable
}
