package app.listeners

import android.view.View
import app.account2.Gender
import holders.ConversationHolder
import app.profile.GenderSheet
import app.profile.SyncSettingsFragment
import app.routing.AnalyticsLogger
import app.caldenix.ui.StoriesFragment
import app.ui2.ToolbarActivity
import ir.caldenix.R
import ir.caldenix.content.unit.ui.view.ConversationView
import ir.caldenix.glossary.ui.GlossaryActivity
import ir.caldenix.glossary.ui.GlossaryFragment
import ir.caldenix.profile.ui.ProfileFragment
import ir.caldenix.ui.settings.SettingsActivity

/**
 * The kind value picks the branch, and target must have the type that branch casts to, or the
 * click throws ClassCastException. Any kind other than 0 to 3 expects a ConversationHolder.
 */
class MultiClickListener3(val target: Any, val kind: Int) : View.OnClickListener {
  override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val fragment = target as GlossaryFragment
                GlossaryActivity.Launcher.start(fragment.requireActivity())
            }
            1 -> {
                // A null view fails here, before any cast, because the logger and v.context below
                // both need it.
                v!!
                val fragment = target as ProfileFragment
                run {
                    val activity = fragment.requireActivity()
                    AnalyticsLogger.logButtonClick(activity, v, "ProfileFragment")
                }
                run {
                    run {
                        SettingsActivity.Launcher.start(v.context, SyncSettingsFragment::class.java, ToolbarActivity.ToolbarTheme.SURFACE, fragment.getString(R.string.sync_settings), null)
                    }
                }
            }
            2 -> (target as GenderSheet).setGender(Gender.Male)
            3 -> (target as StoriesFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            // Kinds 4 and 5 were library internals merged in by R8; they stand in
            // MultiClickListener3LibraryBranches.kt, kept out of the build.
            else -> {
                val conversationView = (target as ConversationHolder).holderView as ConversationView
                // Each click flips visibility, so two clicks restore the original state.
                conversationView.isTranslationVisible = !conversationView.isTranslationVisible
            }
        }
    }
}
