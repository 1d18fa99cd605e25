/*
 * Handles clicks for many screens, choosing the action by kind and casting target to the type that
 * action needs. Depending on kind, it closes a screen through back navigation, shows or dismisses
 * a popup, opens a book, plays a challenge's audio or moves a chart forward. Kinds 1 and 5 have no
 * branch here, so they reach the final else, which treats target as a ReadingFragment.
 */
package app.profile.ui

import androidx.core.view.ViewCompat
import android.view.View
import android.widget.PopupWindow
import app.learning.ActionHandler
import app.lesson.block.ReadingFragment
import app.useractivity.ui.UserActivityFragment
import ir.caldenix.R
import ir.caldenix.content.learning.ui.challenge.ListenSelectCompleteChallengeView
import ir.caldenix.placementtest.ui.PlacementTestFragment
import ir.caldenix.reader.ui.BooksActivity
import ir.caldenix.useractivity.ui.view.PeriodicActivityChartView
import playback.ChallengePlaybackListener
import reader.model.Book
import book.detail.BookSearchFragment

/** Generic click listener indexed by a kind discriminator. */
class ViewClickHandler(private val target: Any, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as TicketListFragment.TicketViewHolder).showOptionsPopup()
            // Kind 1 served media3-ui's player control view, merged in by R8; it stands in
            // ViewClickHandlerLibraryBranches.kt, kept out of the build.
            2 -> (target as ActionHandler).invoke(view)
            // Going through the OnBackPressedDispatcher lets registered back callbacks run before
            // the default back behavior.
            3 -> (target as PlacementTestFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            4 -> (target as PopupWindow).dismiss()
            // Kind 5 served the gallelio reader's settings sheet, merged in by R8; it stands in
            // ViewClickHandlerLibraryBranches.kt, kept out of the build.
            6 -> {
                val holder = target as BookSearchFragment.ResultViewHolder
                val book = holder.itemView.getTag(R.id.tag_data) as Book
                val binding = holder.binding
                // Including the book id in the name gives each result's cover its own transition
                // name.
                ViewCompat.setTransitionName(binding.cover, "img_cover_" + book.id)
                val context = holder.itemView.context
                // Only a BooksActivity can open the book; in any other context the click does
                // nothing.
                if (context is BooksActivity) {
                    context.openBook(book, binding.cover, binding.description, binding.author, binding.title)
                }
            }
            7 -> {
                val challengeView = target as ListenSelectCompleteChallengeView
                val challenge = challengeView.challenge
                // Playback needs both a challenge and its tts audio, and when either is null the
                // click is ignored.
                if (challenge != null) {
                    val audio = challenge.tts
                    if (audio != null) {
                        val listener = ChallengePlaybackListener(challengeView)
                        val player = challengeView.soundPlayer
                        // Each click adds a new ChallengePlaybackListener to the player before
                        // ChallengeAudio.play starts the audio.
                        player.addListener(listener)
                        app.challenge.ChallengeAudio.play(audio, player)
                    }
                }
            }
            8 -> (target as UserActivityFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            9 -> (target as PeriodicActivityChartView).navigationListener?.onNext()
            else -> (target as ReadingFragment).requireLessonActivity().onBackPressed()
        }
    }
}
