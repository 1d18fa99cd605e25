package speech

import android.app.Activity
import android.view.WindowManager
import java.lang.ref.WeakReference

/**
 * Keeps the screen of one activity on while a list is shown: acquire sets the window's keep-screen-on
 * flag, release clears it again. A later acquire moves the lock to the new activity.
 */
object ScreenLock {
    private var holder: WeakReference<Activity>? = null

    @JvmStatic
    fun acquire(activity: Activity) {
        release()
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        holder = WeakReference(activity)
    }

    @JvmStatic
    fun release() {
        holder?.get()?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        holder = null
    }
}
