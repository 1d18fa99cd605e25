package utils

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.WindowManager
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat

/** Theme colours, derived colours, tinted drawables and sizes that the views share. */
object ResourceColors {

    /** The colour a theme attribute holds (a colour value or a colour resource); 0 if unset. */
    @JvmStatic
    fun resolve(context: Context, @AttrRes attr: Int): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(attr, value, true)) return 0
        return if (value.resourceId != 0 && value.type !in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
            ContextCompat.getColor(context, value.resourceId)
        } else {
            value.data
        }
    }

    @JvmStatic
    fun resolveColor(context: Context, @AttrRes attr: Int): Int = resolve(context, attr)

    @JvmStatic
    fun resolveThemeColor(context: Context, @AttrRes attr: Int): Int = resolve(context, attr)

    @JvmStatic
    fun getThemeColor(context: Context, @AttrRes attr: Int): Int = resolve(context, attr)

    @JvmStatic
    fun getColor(context: Context, @AttrRes attr: Int): Int = resolve(context, attr)

    /** The outline colour that goes with a fill colour: the fill darkened by a fifth. */
    @JvmStatic
    @ColorInt
    fun getStrokeColor(@ColorInt color: Int): Int = ColorUtils.blendARGB(color, Color.BLACK, 0.2f)

    /** A copy of the drawable resource tinted with the colour; null if it cannot be loaded. */
    @JvmStatic
    fun getTintedDrawable(context: Context, @DrawableRes id: Int, @ColorInt color: Int): Drawable? {
        val drawable = ContextCompat.getDrawable(context, id) ?: return null
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(wrapped, color)
        return wrapped
    }

    /** Density-independent pixels to whole pixels. */
    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    /** The size of the default display in pixels. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getScreenSize(context: Context): Point {
        val size = Point()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(size)
        return size
    }

    @JvmStatic
    fun screenSize(context: Context): Point = getScreenSize(context)
}
