/*
 * Handles a click by the id fixed at construction and casts the target to the type that id
 * expects. Id 0 checks the glossary remote flag before toggling the Leitner box. Id 1 reloads page
 * 1 of a paged list. Id 2 verifies or removes the Google identity on the profile screen. Id 3 logs
 * the click and closes the mobile registration sheet. Any other id calls cancel on the book view
 * model's bookDatabase when it is present.
 */
package app.listeners

import android.view.View
import androidx.lifecycle.viewModelScope
import app.account.GoogleAccountManager
import app.ui2.PagedListFragment
import app.dialog.BrowserLauncher
import app.feature.FeatureFlags
import app.glossary.viewmodel.ToggleLeitnerJob
import ir.caldenix.R
import ir.caldenix.uikit.widget.setting.SettingValueView
import app.account2.InviteChannel
import app.profile.GoogleCredentialCallback
import app.profile.ProfileAccountIdentityFragment
import app.remoteconfig.Glossary
import app.routing.AppGson
import app.textselection.setEnabledRecursively
import book.detail.BookFragment
import com.flagsmith.Flag
import ir.caldenix.glossary.ui.LeitnerActivity
import ir.caldenix.glossary.ui.WordInContextBottomSheet
import ir.caldenix.logger.common.EventLogger as ClickLogger
import ir.caldenix.profile.ui.RegisterMobileBottomSheet
import kotlinx.coroutines.launch

public class ClickHandler4(
    @JvmField
    public val target: Any,

    @JvmField
    public val id: Int,
) : View.OnClickListener {
    public override fun onClick(view: View) {
        when (id) {
            0 -> {
                // A missing flag, a null state value or JSON that AppGson cannot parse each leaves
                // glossary null, because runCatching turns the parse exception into null. That
                // case falls through to the Leitner branch.
                val flag: Flag? = FeatureFlags.instance.getFlag("glossary")
                val parsed: Any? = if (flag != null) {
                    val stateValue = flag.stateValue
                    if (stateValue != null) {
                        runCatching { AppGson.fromJson(Glossary::class.java, stateValue) }.getOrNull()
                    } else {
                        null
                    }
                } else {
                    null
                }
                val glossary = parsed as Glossary?
                val sheet = target as WordInContextBottomSheet
                // Only a parsed glossary that reports itself disabled opens its message. Otherwise
                // the Leitner toggle runs, and only if LeitnerActivity.Launcher.canOpen allows it.
                if (glossary != null && !glossary.glossaryEnabled) {
                    glossary.message?.let { BrowserLauncher.launch(sheet.requireActivity(), it) }
                } else {
                    if (LeitnerActivity.Launcher.canOpen(sheet.requireActivity())) {
                        val wordViewModel = sheet.wordViewModel
                        // The toggle is launched in the view model's scope, so it is not tied to
                        // the click and runs under that scope's lifetime.
                        wordViewModel.viewModelScope.launch { ToggleLeitnerJob(wordViewModel)() }
                    }
                }
            }
            1 -> {
                (target as PagedListFragment<*, *>).loadPage(1)
            }
            2 -> {
                val fragment = target as ProfileAccountIdentityFragment
                val action = (fragment.binding.first as SettingValueView).action
                // The action text is compared with localized strings, so a label that matches
                // neither verify nor remove does nothing.
                if (action == fragment.getString(R.string.verify)) {
                    val activity = fragment.activity
                    // The activity must implement GoogleAccountManager.CredentialProvider. Any
                    // other activity, or a null one, throws before any UI changes.
                    if (activity !is GoogleAccountManager.CredentialProvider) {
                        throw IllegalStateException("The activity should implement IGoogleCredentialProvider")
                    }
                    (fragment.binding.first as SettingValueView).actionButton.loading = true
                    val root = fragment.binding.root
                    // Nothing in this branch turns the spinner off or re-enables the views once
                    // the credential request is made.
                    root.setEnabledRecursively(false)
                    activity.provideCredential(fragment.requireActivity(), "user_identity", GoogleCredentialCallback(fragment))
                } else if (action == fragment.getString(R.string.remove)) {
                    fragment.showRemoveDialog(InviteChannel.GMAIL)
                }
            }
            3 -> {
                val sheet = target as RegisterMobileBottomSheet
                ClickLogger.logClick(view, "user_identity", sheet.activity, "RegisterMobileBottomSheet")
                sheet.dismiss()
            }
            else -> {
                (target as BookFragment).bookViewModel.bookDatabase?.cancel()
            }
        }
    }
}
