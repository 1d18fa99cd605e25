/*
 * Handles clicks chosen by kind: 0 validates and submits a word report, 1 marks a flashcard's
 * trash state done, 2 presses back, 3 starts credential sign-in from the mobile registration
 * sheet, and any other kind plays a vocab example's audio. Each branch casts target to the type it
 * needs.
 */
package app.listeners

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.account.GoogleAccountManager
import app.profile.SignInCallback
import app.sound.AudioQueue
import app.textselection.setEnabledRecursively
import app.toast.showLongRes
import ir.caldenix.R
import ir.caldenix.content.learning.ui.VocabCardsDialogFragment
import ir.caldenix.glossary.ui.ReportActivity
import ir.caldenix.glossary.ui.view.FlashcardView
import ir.caldenix.profile.ui.RegisterMobileBottomSheet

class ViewClickListener(@JvmField val target: Any?, @JvmField val kind: Int) : View.OnClickListener {
    override fun onClick(p1: View) {
        when (kind) {
            0 -> {
                val target = target as ReportActivity
                val text = target.binding.inputField.text
                // Fewer than 10 characters after trimming blocks the report; for example, "  short
                // " trims to 5 and shows the error. Otherwise ReportTask runs with ResultCallback
                // kind 0, which finishes the activity on success.
                if (text.toString().trim().length < 10) {
                    target.showLongRes(R.string.error_required_name)
                } else {
                    val task = ReportActivity.ReportTask(target.wordId, target.binding.inputField.text.toString())
                    task.callback = ResultCallback(target, 0)
                    task.execute(target)
                }
            }
            1 -> (target as FlashcardView).setTrash(FlashcardView.TrashState.DONE)
            2 -> (target as FragmentActivity).onBackPressedDispatcher.onBackPressed()
            3 -> {
                val target = target as RegisterMobileBottomSheet
                val provider = target.activity as GoogleAccountManager.CredentialProvider
                with(target.binding) {
                    // The button shows loading and the inputs are disabled before the credential
                    // request, so nothing can be resubmitted while SignInCallback is pending.
                    submitButton.setLoading(true)
                    inputContainer.setEnabledRecursively(false)
                }
                provider.provideCredential(target.activity, "user_identity", SignInCallback(target))
            }
            else -> with(target as VocabCardsDialogFragment.VocabAdapter.VocabViewHolder) {
                val model = itemView.getTag(R.id.tag) as VocabCardsDialogFragment.VocabUiModel
                // All queued audio stops first so the example does not overlap earlier sounds; a
                // card with no example only stops audio.
                AudioQueue.stopAll()
                val example = model.vocab.example
                if (example != null) {
                    app.challenge.ChallengeAudio.play(example)
                }
            }
        }
    }
}
