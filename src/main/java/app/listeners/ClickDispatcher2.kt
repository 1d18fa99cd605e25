/*
 * Sends clicks from one listener class to one of four actions chosen by caseId, casting target to
 * the type that case needs; a target of any other type throws ClassCastException on click.
 */
package app.listeners

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.message.execute
import com.skydoves.balloon.Balloon
import ir.caldenix.glossary.ui.GlossaryFragment
import ir.caldenix.glossary.ui.LeitnerActivity
import ir.caldenix.profile.ui.InviteActivity

class ClickDispatcher2(val target: Any,
                       val caseId: Int): View.OnClickListener {
    override fun onClick(v: View) {
        when (caseId) {
            0 -> {
                LeitnerActivity.Launcher.open((target as GlossaryFragment).requireActivity(), 2)
            }
            1 -> (target as AlertDialog).dismiss()

            2 -> (target as Balloon).dismiss()

            else -> {
                // A null inviteData ends the click with no action.
                target as InviteActivity
                (target.inviteData ?: return).action?.execute(target)
            }
        }
    }
}
