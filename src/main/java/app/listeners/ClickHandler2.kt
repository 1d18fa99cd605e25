/*
 * Dispatches a click to one of seven screen actions chosen by caseId, casting target to the type
 * that case expects. The actions are opening a glossary card or word, moving to subscriptions,
 * replaying answer feedback sounds, opening a shelf, playing a word's pronunciation, and playing a
 * challenge's text-to-speech. Cases 0, 2, 3 and 4 read the clicked view and need it non-null.
 */
package app.listeners

import android.content.Intent
import android.view.View
import app.learn.ui.ChallengeCallback
import app.routing.AnalyticsLogger
import app.sound.AudioQueue
import app.tasks4.AnswerFeedback
import io.sentry.config.AudioPlayback
import ir.caldenix.R
import ir.caldenix.content.learning.ui.VocabCardsDialogFragment
import ir.caldenix.content.learning.ui.challenge.ListenTapComposeChallengeView
import ir.caldenix.glossary.ui.GlossaryActivity
import ir.caldenix.glossary.ui.LeitnerListFragment
import ir.caldenix.glossary.ui.view.FlashcardView
import ir.caldenix.reader.data.model.Shelf
import ir.caldenix.reader.ui.BooksActivity
import ir.caldenix.reader.ui.VitrineFragment
import ir.caldenix.subscription.ui.SubscriptionsActivity
import ir.caldenix.ui.AppHonorsActivity

/**
 * Click listener whose behaviour is selected by [caseId]; [target] is the object the selected
 * behaviour works on.
 */
public class ClickHandler2(
    @JvmField val target: Any?,
    @JvmField val caseId: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (caseId) {
            0 -> {
                val adapter = target as LeitnerListFragment.CardListAdapter
                // The clicked view is forwarded to the adapter's own click lambda, so that case's
                // behaviour is defined by the adapter.
                adapter.clickListener.invoke(view!!)
            }
            1 -> {
                val flashcardView = target as FlashcardView
                val context = flashcardView.context
                val word = flashcardView.word
                val wordId = flashcardView.wordId
                // Opens the glossary entry for the card's word, passing both its wordId and its
                // text.
                GlossaryActivity.Launcher.startWord(wordId, context, word)
            }
            2 -> {
                val activity = target as AppHonorsActivity
                // The click is logged before navigating away.
                AnalyticsLogger.logButtonClick(activity, view!!, null)
                val intent = Intent(activity, SubscriptionsActivity::class.java)
                // CLEAR_TOP removes activities above an existing subscriptions screen, and
                // NEW_TASK allows it to start in a new task. The honors screen then finishes, so
                // Back does not return to it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
                activity.finish()
            }
            3 -> {
                val feedback = target as AnswerFeedback
                // The feedback is reset before either player starts. A click from a view that is
                // neither button only resets it.
                feedback.reset()
                if (view!!.id == R.id.first_btn) {
                    feedback.firstPlayer.start()
                } else if (view.id == R.id.second_btn) {
                    feedback.secondPlayer.start()
                }
            }
            4 -> {
                val context = view!!.context
                // The shelf is read from the shelf view's tag, so the holder must have stored a
                // Shelf under that key when bound. Its id and titleFa go into the books screen,
                // which opens at the SHELF page.
                val shelf = (target as VitrineFragment.ShelfViewHolder).shelfView.getTag(2131362990) as Shelf<*>
                context.startActivity(Intent(context, BooksActivity::class.java).putExtra("page", BooksActivity.Launcher.Page.SHELF).putExtra("shelf_id", shelf.id).putExtra("title", shelf.titleFa))
            }
            5 -> {
                val holder = target as VocabCardsDialogFragment.VocabAdapter.VocabViewHolder
                val vocab = holder.itemView.getTag(2131362990) as VocabCardsDialogFragment.VocabUiModel
                // All queued audio stops first so the pronunciation does not overlap other sounds.
                // A vocab with no phonetic only stops audio.
                AudioQueue.stopAll()
                val phonetic = vocab.vocab.phonetic
                if (phonetic != null) {
                    AudioPlayback.playPhonetic(phonetic, holder.itemView.context)
                }
            }
            else -> {
                val challengeView = target as ListenTapComposeChallengeView
                val challenge = challengeView.challenge
                val tts = challenge?.tts
                // When the challenge or its tts is null, nothing happens and other audio is not
                // stopped.
                if (tts != null) {
                    AudioQueue.stopAll()
                    val callback = ChallengeCallback(challengeView)
                    val player = challengeView.player
                    // The callback is set on the player before playback starts.
                    player.setCallback(callback)
                    AudioPlayback.playTts(tts, player)
                }
            }
        }
    }
}
