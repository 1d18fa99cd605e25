/*
 * Routes a tap to one of ten screen actions, chosen by the kind fixed at construction; target is
 * cast to the type that kind expects, so a mismatched pair throws ClassCastException on the first
 * tap. The actions are opening reminder settings, going back from four different fragments,
 * driving the audio player controls, advancing a question pager, opening an invite link, picking a
 * sheet option and resetting a date-range calendar. Any kind outside 0 to 9 does nothing, and no
 * state is kept besides the two constructor values.
 */
package app.listeners

import android.view.View
import app.account2.InviteInfo
import app.databinding.QuestionPagerBinding
import app.caldenix.ui.StoryFragment
import app.profile.ChoiceSheet
import app.ui2.ToolbarActivity
import app.useractivity.ui.StreakFragment
import app.utils.IntentUtils
import book.detail.BookSearchFragment
import ir.caldenix.R
import ir.caldenix.glossary.ui.GlossaryFragment
import ir.caldenix.glossary.ui.ReminderSettingsFragment
import ir.caldenix.glossary.ui.WordFragment
import ir.caldenix.ui.media.AudioPlayerControlView
import ir.caldenix.ui.settings.SettingsActivity
import ir.caldenix.useractivity.ui.view.DateRangeCalendarView

class ClickDispatcher4(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val activity = (target as GlossaryFragment).requireActivity()
                // Opens the settings host on ReminderSettingsFragment with the surface toolbar
                // theme and the reminder title read from resources.
                SettingsActivity.Launcher.start(
                    activity,
                    ReminderSettingsFragment::class.java,
                    ToolbarActivity.ToolbarTheme.SURFACE,
                    activity.getText(R.string.reminder_settings),
                    null
                )
            }
            // Going through onBackPressedDispatcher lets any registered back callbacks run before
            // the default back action; kinds 6, 7 and 8 do the same.
            1 -> (target as WordFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            2 -> {
                val playerView = target as AudioPlayerControlView
                // One listener instance serves all four player buttons, so the clicked view's id
                // picks the action; other ids are ignored, and a null playerCallback makes every
                // button a no-op.
                when (view.id) {
                    R.id.backward_button -> playerView.playerCallback?.onBackward()
                    R.id.forward_button -> playerView.playerCallback?.onForward()
                    R.id.play_button -> {
                        // Only PAUSED leads to play; every other state is treated as playing and
                        // pauses.
                        if (playerView.state == AudioPlayerControlView.PlaybackState.PAUSED) {
                            playerView.playerCallback?.onPlay()
                        } else {
                            playerView.playerCallback?.onPause()
                        }
                    }
                    R.id.speed_button -> {
                        // Step to the next speed; an unknown current speed falls back to 1x if offered, else the first one
                        val speeds = playerView.playerSpeeds
                        // Example with speeds [0.75, 1.0, 1.5]: speed 1.5 is at the last index and
                        // wraps to 0.75, while 1.25 is not found and falls back to 1.0.
                        // playerSpeeds must be non-empty, because both fallbacks read speeds[0].
                        val currentIndex = speeds.indexOfFirst { it == playerView.speed }
                        val nextSpeed = if (currentIndex < 0) {
                            if (speeds.any { it == 1.0f }) 1.0f else speeds[0]
                        } else if (currentIndex >= speeds.size - 1) {
                            speeds[0]
                        } else {
                            speeds[currentIndex + 1]
                        }
                        playerView.speed = nextSpeed
                    }
                    else -> {
                    }
                }
            }
            3 -> {
                val binding = target as QuestionPagerBinding
                val pager = binding.pager
                pager.currentItem = pager.currentItem + 1
            }
            4 -> {
                val li = target as InviteInfo.LinkInfo
                IntentUtils.openLink(view.context, li.link)
            }
            5 -> {
                val sheet = target as ChoiceSheet
                // The option index travels in the view's tag, which must be an Int.
                sheet.selectOption(view.tag as Int, false)
            }
            6 -> (target as StoryFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            7 -> (target as BookSearchFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            8 -> (target as StreakFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            9 -> {
                val calendar = target as DateRangeCalendarView
                DateRangeCalendarView.reset(calendar)
            }
            // Kind 10 was a library internal merged in by R8; it stands in
            // ClickDispatcher4LibraryBranches.kt, kept out of the build.
        }
    }
}
