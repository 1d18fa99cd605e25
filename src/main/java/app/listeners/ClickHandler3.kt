/*
 * ClickHandler3 is one View.OnClickListener whose kind picks what a click does to target. The
 * cases are: opening the word sheet for the word loaded in a word-in-context sheet, hiding an
 * outline message, routing the verify-mobile buttons by view id, opening the reader's table of
 * contents, and playing a vocab card example. Any kind not matched hands the click to a
 * SpeechRecognizerView. Every branch casts target, so kind and target type must agree.
 */
package app.listeners

import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import app.settings.AppSettings
import app.routing.AnalyticsLogger
import app.learn.ui.VocabCardView
import app.profile.RequestCodeCallback
import app.task.MobileRegistrationTask
import views.ViewUtils
import com.gallelio.ui.folio.activity.FolioActivity
import com.gallelio.ui.folio.activity.TableOfContentActivity
import ir.caldenix.R
import ir.caldenix.content.unit.ui.view.SpeechRecognizerView
import ir.caldenix.glossary.ui.WordBottomSheet
import ir.caldenix.glossary.ui.WordInContextBottomSheet
import ir.caldenix.logger.common.EventLogger
import ir.caldenix.profile.ui.AuthenticatorActivity
import ir.caldenix.profile.ui.VerifyMobileFragment
import ir.caldenix.ui.support.view.OutlineMessageView

class ClickHandler3(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val sheet = target as WordInContextBottomSheet
                val coordinator = sheet.wordViewModel
                // If the learning state holds no data or no entry, the click is ignored.
                val state = coordinator.learningStateView.value.dataOrNull
                val word = state?.entry
                if (word != null) {
                    val activity = sheet.requireActivity()
                    WordBottomSheet.WordBottomSheetLauncher.show(activity, word.word, 0)
                }
            }
            1 -> {
                (target as OutlineMessageView).visibility = View.GONE
            }
            2 -> {
                val fragment = target as VerifyMobileFragment
                // Both tracking calls run for every click on this fragment, before the id
                // dispatch, including clicks whose id matches none of the three buttons.
                AnalyticsLogger.logButtonClick(fragment.activity, view, "VerifyMobileFragment")
                EventLogger.trackFeatureUse(view, "login", fragment.activity, "VerifyMobileFragment")
                // Despite its name, this holds the view id. The edit button clears activation and
                // restarts authentication, the request button starts a code request, and the
                // verify button calls verifyCode. Any other id does nothing beyond the tracking
                // above.
                val currentTag = view.id
                if (currentTag != R.id.editButton) {
                    if (currentTag != R.id.requestButton) {
                        if (currentTag == R.id.verifyButton) {
                            fragment.verifyCode()
                        }
                    } else {
                        val mobileNo = fragment.mobile
                        val task = fragment.retrieveTask
                        // A new request starts only when no task exists or the previous one is
                        // FINISHED, so taps while a task is PENDING or RUNNING are dropped.
                        if (task == null || task.status == AsyncTask.Status.FINISHED) {
                            val bundle = Bundle()
                            bundle.putString("mobile_number", mobileNo)
                            EventLogger.logEvent("mobile/request_code", "login", bundle)
                            val binding = fragment.binding
                            binding.requestButton.setLoading(true)
                            // The request button shows loading and the whole fragment tree is
                            // disabled; nothing in this branch re-enables them.
                            ViewUtils.setEnabledRecursively(binding.root, false)
                            val asyncTask = MobileRegistrationTask(mobileNo)
                            // The task is stored on the fragment before it starts, so the guard
                            // above sees it on the next tap.
                            fragment.retrieveTask = asyncTask
                            asyncTask.callback = RequestCodeCallback(bundle, mobileNo, fragment)
                            asyncTask.start()
                        }
                    }
                } else {
                    // Stored activation is cleared before the authenticator activity is launched.
                    AppSettings.getInstance().clearActivation()
                    AuthenticatorActivity.Launcher.start(fragment.activity)
                }
            }
            3 -> {
                val activity = target as FolioActivity
                var intent = Intent(activity, TableOfContentActivity::class.java)
                    .putExtra("book_id", activity.bookId)
                    .putExtra("book_name", activity.bookName)
                    .putExtra("book_title", activity.intent.getStringExtra("book_title"))
                // The chapter extra is optional. If the index is out of range,
                // the intent goes out without it.
                try {
                    intent = intent.putExtra(
                        "chapter",
                        activity.spine[activity.currentChapterIndex].href
                    )
                } catch (e: NullPointerException) {
                } catch (e: IndexOutOfBoundsException) {
                }
                // The table-of-contents result returns to this activity's onActivityResult under
                // request code 77.
                activity.startActivityForResult(intent, 77)
                // Called right after starting the activity, so this transition replaces the
                // default one for that launch.
                activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
            }
            // Kind 4 served the reader library's table-of-contents item holder, merged in by R8; it
            // stands in ClickHandler3LibraryBranches.kt, kept out of the build.
            5 -> {
                (target as VocabCardView).playExample()
            }
            else -> {
                (target as SpeechRecognizerView).onMicClicked(view)
            }
        }
    }
}
