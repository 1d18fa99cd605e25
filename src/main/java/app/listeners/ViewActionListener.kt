/*
 * Dispatches a view click by kind to one of several targets. Depending on kind, it opens the
 * flashcard settings screen, runs a message action, goes back from a book detail screen, plays
 * challenge or vocabulary audio, or advances a speaking exercise. Each branch casts target
 * unchecked, so the constructor's kind must match the object supplied. Any kind not matched by an
 * earlier branch is treated as a SpeakingFragment and advances it without the flag.
 */
package app.listeners

import android.view.View
import book.detail.BookFragment as BookDetailFragment
import app.learn.ui.ChallengeView
import app.learn.ui.VocabCardView
import app.lesson.block.SpeakingFragment
import app.message.execute
import app.routing.AnalyticsLogger
import app.ui2.ToolbarActivity
import ir.caldenix.R
import ir.caldenix.content.learning.ui.challenge.ListenSelectComprehensionChallengeView
import app.message.ContentAction as ActionButton
import ir.caldenix.glossary.ui.ReminderSettingsFragment
import ir.caldenix.support.ui.view.MessageView
import ir.caldenix.ui.settings.SettingsActivity

class ViewActionListener(
    internal val target: Any,
    internal val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val screen = target as ReminderSettingsFragment
                AnalyticsLogger.logButtonClick(
                    screen.requireActivity(),
                    view,
                    "GlossarySettingsFragment",
                )
                // Opens SettingsActivity hosting FlashcardFragment, using the surface toolbar
                // theme and the smart-dict title as the toolbar text.
                SettingsActivity.Launcher.start(
                    view.context,
                    FlashcardFragment::class.java,
                    ToolbarActivity.ToolbarTheme.SURFACE,
                    screen.getString(R.string.glossary_smart_dict_title),
                    null,
                )
            }
            1 -> {
                val messageView = target as MessageView
                // The action is read from the clicked view's tag and executed first. Its action
                // value then goes to the optional listener, which is skipped when null.
                val action = view.tag as ActionButton
                action.execute(messageView.context)
                messageView.actionListener?.invoke(action.action)
            }
            // Kind 2 served media3-ui's settings menu and kind 3 the reader library's table of
            // contents, merged in by R8; they stand in ViewActionListenerLibraryBranches.kt, kept out.
            4 -> {
                (target as BookDetailFragment).activity.onBackPressedDispatcher.onBackPressed()
            }
            5 -> {
                val item = target as ListenSelectComprehensionChallengeView
                // Nothing plays when the challenge or its tts is null. Otherwise a new
                // SoundPlayerListener is attached to the player before ChallengeAudio.play starts,
                // so playback events reach this view.
                item.challenge?.tts?.let {
                    val listener = item.SoundPlayerListener()
                    val player = item.soundPlayer
                    player.setListener(listener)
                    app.challenge.ChallengeAudio.play(it, player)
                }
            }
            6 -> {
                (target as VocabCardView).playWord()
            }
            else -> {
                (target as SpeakingFragment).advanceSentence(false)
            }
        }
    }
}
