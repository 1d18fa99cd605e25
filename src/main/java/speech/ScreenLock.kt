package speech

import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference

/**
 * Keeps the screen of one activity on while a list that is read through is shown: [acquire] sets
 * the window's keep-screen-on flag, [release] clears it again. Only the last activity acquired is
 * held, and weakly.
 */
object ScreenLock {
    private var holder: WeakReference<FragmentActivity>? = null

    @JvmStatic
    fun acquire(activity: FragmentActivity) {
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
