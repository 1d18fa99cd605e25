package app.profile

import android.view.View

/** Toolbar navigation of the motivation screen (kind 0): goes back from it. */
class NavigationClickListener(
    private val fragment: MotivationFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.hostActivity.onBackPressedDispatcher.onBackPressed()
        }
    }
}
