package theme

import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.util.TypedValue
import android.view.WindowManager
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat

/** Colours of the current theme, read from theme attributes, and the day/night state. */
object ThemeColors {

    /** The colour a theme attribute points to (a colour value or a colour resource); 0 if unset. */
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
    fun resolveAttr(context: Context, @AttrRes attr: Int): Int = resolve(context, attr)

    @JvmStatic
    fun resolveAttrColor(context: Context, @AttrRes attr: Int): Int = resolve(context, attr)

    @JvmStatic
    fun getColor(context: Context, @AttrRes attr: Int): Int = resolve(context, attr)

    @JvmStatic
    fun fetchThemePrimaryColor(context: Context, @AttrRes attr: Int): Int = resolve(context, attr)

    /** True while the night (dark) configuration is in use. */
    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    @JvmStatic
    fun isNightMode(context: Context): Boolean = isDarkMode(context)

    @JvmStatic
    fun isDarkTheme(context: Context): Boolean = isDarkMode(context)

    @JvmStatic
    fun isDark(context: Context): Boolean = isDarkMode(context)

    /** The size of the default display in pixels. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getScreenSize(context: Context): Point {
        val size = Point()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getSize(size)
        return size
    }
}
