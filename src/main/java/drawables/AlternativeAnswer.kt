package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Drawable helpers. */
object AlternativeAnswer {

    /** A copy of the drawable [resId], tinted with [color]; other uses of the drawable keep theirs. */
    @JvmStatic
    fun tintedDrawable(context: Context, @DrawableRes resId: Int, @ColorInt color: Int): Drawable? =
        ContextCompat.getDrawable(context, resId)?.mutate()?.apply { setTint(color) }
}
