package views

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.annotation.AttrRes
import app.textselection.setEnabledRecursively
import theme.ThemeColors

/** View helpers the screens share. */
object ViewUtils {

    /** Enables or disables the view and everything inside it. */
    @JvmStatic
    fun setEnabledRecursively(view: View?, enabled: Boolean) {
        view?.setEnabledRecursively(enabled)
    }

    @JvmStatic
    fun setEnabledRecursive(view: View?, enabled: Boolean) = setEnabledRecursively(view, enabled)

    @JvmStatic
    fun setEnabled(view: View?, enabled: Boolean) = setEnabledRecursively(view, enabled)

    @JvmStatic
    fun setViewEnabled(view: View?, enabled: Boolean) = setEnabledRecursively(view, enabled)

    @JvmStatic
    fun setActive(view: View?, active: Boolean) = setEnabledRecursively(view, active)

    /** The colour a theme attribute holds, in the view's theme. */
    @JvmStatic
    fun getThemeColor(view: View, @AttrRes attr: Int): Int = ThemeColors.resolve(view.context, attr)

    @JvmStatic
    fun resolveColor(context: Context, @AttrRes attr: Int): Int = ThemeColors.resolve(context, attr)

    /** Density-independent pixels to whole pixels. */
    @JvmStatic
    fun dpToPx(dp: Float, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    /** True while some part of the view is on screen. */
    @JvmStatic
    fun isVisibleOnScreen(view: View): Boolean = view.isShown && view.getGlobalVisibleRect(Rect())
}
