package app.web.listeners

import android.app.Activity

/**
 * Called once per splash start (SyncRunnable kind 5) inside runCatching. Nothing in the tree says
 * what it registers beside the web screens' own listeners, which those screens set themselves, so
 * it registers nothing more.
 */
object WebListeners {
    @JvmStatic
    fun register(activity: Activity) {
    }
}
