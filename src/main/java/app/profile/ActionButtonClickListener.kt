package app.profile

import android.view.View
import android.view.ViewGroup
import app.message.ContentAction
import app.message.execute
import app.routing.AnalyticsLogger
import ir.caldenix.profile.ui.InviteActivity
import java.util.Locale

class ActionButtonClickListener(
    private val activity: InviteActivity,
    private val root: ViewGroup
) : View.OnClickListener {

    /**
     * The tag must hold a ContentAction. Locale.ROOT keeps logged names the same on every device
     * locale.
     */
    override fun onClick(v: View) {
        val action = v.tag as ContentAction
        AnalyticsLogger.logActivityButtonClick(
            activity,
            null,
            action.action!!.name.lowercase(Locale.ROOT)
        )
        action.execute(root.context)
    }
}
