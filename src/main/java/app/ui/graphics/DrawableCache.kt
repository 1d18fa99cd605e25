/*
 * Caches tinted drawables in a map shared by the whole process, keyed by resource id and tint, so
 * repeat calls return the same Drawable instance. A null result is not cached and is requested
 * again on the next call.
 */
package app.ui.graphics

import android.content.Context
import android.graphics.drawable.Drawable
import utils.ResourceColors

object DrawableCache {
    @JvmField
    val cache = HashMap<String, Drawable>()

    @JvmStatic
    fun loadDrawable(context: Context, resId: Int, tint: Int): Drawable? {
        val key = "${resId}_${tint}"
        cache[key]?.let { return it }

        val originalDrawable = ResourceColors.getTintedDrawable(context, resId, tint) ?: return null
        cache[key] = originalDrawable
        return originalDrawable
    }
}
