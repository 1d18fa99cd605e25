package app.profile.ui

import android.view.View
import app.databinding.ActivityWelcomeBinding
import app.listeners.ViewClickHandler
import ir.caldenix.splash.ui.WelcomeActivity

/**
 * A click picked by kind. Kind 2, the welcome screen's primary button: the next page, or on the
 * last page the same as the secondary button (welcome done, then home or sign-in).
 */
class ClickHandler(private val kind: Int, private val binding: Any, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            2 -> {
                val pager = (binding as ActivityWelcomeBinding).pager
                val count = pager.adapter?.count ?: 0
                if (pager.currentItem < count - 1) {
                    pager.currentItem = pager.currentItem + 1
                } else {
                    ViewClickHandler(target as WelcomeActivity, 6).onClick(view)
                }
            }
        }
    }
}
