package fonts

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.TypefaceCompat

/** Fonts from font resources, and typefaces of a family at a given weight, for every API level. */
object FontLoader {

    /** The font of a font resource; null when it cannot be loaded. */
    @JvmStatic
    fun load(context: Context, fontResId: Int): Typeface? =
        try {
            ResourcesCompat.getFont(context, fontResId)
        } catch (e: android.content.res.Resources.NotFoundException) {
            null
        }

    @JvmStatic
    fun getFont(context: Context, fontResId: Int): Typeface? = load(context, fontResId)

    @JvmStatic
    fun loadTypeface(context: Context, fontResId: Int): Typeface? = load(context, fontResId)

    @JvmStatic
    fun loadFont(context: Context, fontResId: Int): Typeface? = load(context, fontResId)

    /** The typeface of the same family with the given weight (100-1000) and slant. */
    @JvmStatic
    fun create(context: Context, family: Typeface?, weight: Int, italic: Boolean): Typeface =
        TypefaceCompat.create(context, family, weight, italic)

    @JvmStatic
    fun applyWeight(context: Context, family: Typeface?, weight: Int, italic: Boolean): Typeface =
        create(context, family, weight, italic)

    @JvmStatic
    fun createCompatTypeface(context: Context, family: Typeface?, weight: Int, italic: Boolean): Typeface =
        create(context, family, weight, italic)
}
