package app.ui2

import android.content.Context

/** Size helpers for views laid out relative to the screen. */
object ResourcesHelper {

    /** The unit that sheet heights are measured in: a tenth of the screen height, in pixels. */
    @JvmStatic
    fun getBaseSize(context: Context): Float = context.resources.displayMetrics.heightPixels / 10f
}
