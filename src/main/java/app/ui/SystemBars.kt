package app.ui

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager

/** The window's system bars for screens whose content is laid out behind the status bar. */
object SystemBars {

    /** Lets the window paint the bars' backgrounds and makes the status bar see-through. */
    @JvmStatic
    fun update(activity: Activity) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.statusBarColor = Color.TRANSPARENT
    }
}
