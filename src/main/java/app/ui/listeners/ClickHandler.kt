/*
 * Routes view clicks to one of four screens; kind picks the branch and the type that owner is cast
 * to. The owner is an outline message view, the profile identity fragment, the practice unit
 * fragment or the speech recognizer view.
 */
package app.ui.listeners

import ir.caldenix.R
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import app.account2.InviteChannel
import app.message.execute
import app.views.ThreeViewBinding
import app.profile.ProfileAccountIdentityFragment
import app.settings.ui.SpeakingSettingsFragment
import app.ui2.ToolbarActivity
import data.task.DataBackgroundTask
import ir.caldenix.content.unit.ui.view.SpeechRecognizerView
import ir.caldenix.profile.ui.RegisterMobileBottomSheet
import ir.caldenix.ui.support.view.OutlineMessageView
import ir.caldenix.ui.settings.SettingsActivity
import ir.caldenix.uikit.widget.setting.SettingValueView
import practice.session.PracticeUnitFragment

class ClickHandler(
    @JvmField val owner: Any,
    @JvmField val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                owner as OutlineMessageView
                // Without a message the click does nothing.
                val message = owner.message ?: return
                val action = message.getOutlineAction()
                // The background task with the message id starts only when the action exists and
                // execute returns true.
                if (action != null && action.execute(owner.context)) {
                    DataBackgroundTask(message.getId()).start()
                }
                // Auto-dismiss hides the view whatever the action returned.
                if (message.isAutoDismiss()) {
                    owner.setVisibility(View.GONE)
                }
            }
            1 -> {
                owner as ProfileAccountIdentityFragment
                val binding: ThreeViewBinding = owner.binding
                val text = (binding.second as SettingValueView).action
                // The branch is chosen by comparing the setting's action label with localized
                // strings; any other label does nothing.
                if (text == owner.getString(R.string.verify)) {
                    val supportFragmentManager: FragmentManager = owner.requireActivity().supportFragmentManager
                    val tag = "RegisterMobileBottomSheet"
                    // The tag check stops a second sheet from being shown while one with this tag
                    // is already attached.
                    if (supportFragmentManager.findFragmentByTag(tag) !is RegisterMobileBottomSheet) {
                        RegisterMobileBottomSheet().apply {
                            arguments = Bundle()
                        }.show(supportFragmentManager, tag)
                    }
                } else if (text == owner.getString(R.string.remove)) {
                    owner.showRemoveDialog(InviteChannel.MOBILE)
                }
            }
            2 -> {
                owner as PracticeUnitFragment
                // Behaves like the system back button for the hosting activity.
                owner.requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            else -> {
                owner as SpeechRecognizerView
                val context: Context = owner.context
                // Opens settings on the speaking fragment with a surface toolbar, titled with the
                // display string.
                SettingsActivity.Launcher.start(
                    context,
                    SpeakingSettingsFragment::class.java,
                    ToolbarActivity.ToolbarTheme.SURFACE,
                    owner.context.getString(R.string.display),
                    null
                )
            }
        }

    }
}
