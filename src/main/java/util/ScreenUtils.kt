package util

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.ViewConfiguration
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

/** Screen metrics and window settings that screens share. */
object ScreenUtils {

    /** Makes the toolbar the screen's action bar, with the up arrow shown. */
    @JvmStatic
    fun setupToolbar(activity: Activity, toolbar: Toolbar) {
        val appCompat = activity as AppCompatActivity
        appCompat.setSupportActionBar(toolbar)
        appCompat.supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /** The status bar height in pixels; 0 when the system does not say. */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** The theme's action bar height in pixels; 0 when the theme does not set it. */
    @JvmStatic
    fun getActionBarHeight(context: Context): Int {
        val value = TypedValue()
        if (!context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) return 0
        return TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** The distance in pixels a touch moves before it counts as a scroll. */
    @JvmStatic
    fun getScrollThreshold(context: Context): Int = ViewConfiguration.get(context).scaledTouchSlop

    @JvmStatic
    fun keepScreenOn(activity: Activity, keepOn: Boolean) {
        if (keepOn) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }
}
