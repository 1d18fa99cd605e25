/*
 * Sizes toolbars and sets system UI flags so that content is drawn under the status bar. The two
 * height getters read the platform's status bar dimension and the theme's action bar size. Both
 * toolbar methods add these into the toolbar's height while padding its top by the status bar
 * height, and each layout method also calls SystemBars.update on the same activity.
 */
package app.image.loader

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import theme.ThemeColors
import app.ui.SystemBars
import com.google.android.material.appbar.MaterialToolbar
import ir.caldenix.R

object WindowInsetsUtils {
    fun getStatusBarHeight(context: Context): Int {
        // The identifier is 0 if the platform lacks this dimension, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    fun getActionBarHeight(context: Context): Int {
        val typedValue = TypedValue()
        // Falls back to the app's own default height when the theme does not resolve
        // actionBarSize.
        return if (context.theme.resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, context.resources.displayMetrics)
        } else {
            context.resources.getDimensionPixelSize(R.dimen.action_bar_default_height)
        }
    }

    // Lays the content out behind the status bar, optionally with dark status bar icons.
    fun applyImmersiveMode(
        activity: Activity,
        lightStatusBar: Boolean = !ThemeColors.isDarkMode(activity),
        lowProfile: Boolean = false
    ) {
        SystemBars.update(activity)

        // Assigning systemUiVisibility replaces every earlier flag, so any flag not built here is
        // cleared.
        var flags = if (lightStatusBar) {
            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        if (lowProfile) {
            flags = flags or View.SYSTEM_UI_FLAG_LOW_PROFILE
        }

        activity.window.decorView.systemUiVisibility = flags
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }

    fun applyExpandedToolbarInsets(activity: Activity, toolbar: MaterialToolbar) {
        val layoutParams = toolbar.layoutParams
        val statusBarHeight = getStatusBarHeight(activity)
        // The extra half status bar height enlarges the toolbar. A 24 px status bar and a 56 px
        // action bar give 24*1.5+56 = 92 px, and the 24 px top padding leaves 68 px for content.
        layoutParams.height =
            ((statusBarHeight * 1.5) + getActionBarHeight(activity).toDouble()).toInt()
        toolbar.setPadding(0, statusBarHeight, 0, 0)
        SystemBars.update(activity)
    }

    fun applyToolbarInsets(activity: Activity, toolbar: MaterialToolbar) {
        val layoutParams = toolbar.layoutParams
        val statusBarHeight = getStatusBarHeight(activity)
        // A 56 px action bar and a 24 px status bar give 80 px, and the 24 px top padding leaves
        // exactly the action bar height for content.
        layoutParams.height = getActionBarHeight(activity) + statusBarHeight
        toolbar.setPadding(0, statusBarHeight, 0, 0)
        SystemBars.update(activity)
    }
}
