package ui

import android.app.Activity

/** The window animations between activities. */
object ActivityTransitions {

    object Compat {
        /**
         * Turns off the default window animation of the activity change just started, so only its
         * shared-element transition shows.
         */
        @JvmStatic
        fun overrideDefault(activity: Activity) {
            @Suppress("DEPRECATION")
            activity.overridePendingTransition(0, 0)
        }
    }
}
