package app.util

import android.app.Activity

object ActivityUtils {

    /** Builds the activity again so a changed setting shows on the whole screen. */
    @JvmStatic
    fun restart(activity: Activity) {
        activity.recreate()
    }
}
