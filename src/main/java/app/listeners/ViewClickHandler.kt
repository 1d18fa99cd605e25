/*
 * Dispatches a click by the id given at construction. Ids 0 and 5 trigger back navigation from a
 * fragment. Id 1 checks and sends a dictionary report. Id 2 flips a flashcard, id 3 picks a ticket
 * picture and id 4 opens PracticeUnitActivity. Any other id completes the welcome screen: it marks
 * it done and then either opens home or requests an account token.
 */
package app.listeners

import android.content.Intent
import android.view.View
import app.account.AuthTokenCallback
import app.account.UserAccount
import app.listener.SettingsBottomSheet
import app.profile.ui.TicketPictureDialog
import app.settings.AppSettings
import app.settings.PreferenceKey
import app.splash.WelcomeAuthCallback
import app.toast.ToastUtils
import ir.caldenix.R
import ir.caldenix.content.learning.ui.PracticeUnitActivity
import ir.caldenix.glossary.ui.GlossaryFragment
import ir.caldenix.glossary.ui.SmartDictReportActivity
import ir.caldenix.glossary.ui.view.FlashcardView
import ir.caldenix.placementtest.ui.QuestionFragment
import ir.caldenix.splash.ui.WelcomeActivity

public class ViewClickHandler(
    @JvmField
    public val target: Any,

    @JvmField
    public val id: Int,
) : View.OnClickListener {
    public override fun onClick(view: View) {
        when (id) {
            0 -> {
                (target as GlossaryFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            1 -> {
                val activity = target as SmartDictReportActivity
                // The text is trimmed only for this length check. For example, "  abcdefghi  "
                // trims to 9 characters and is rejected, while text that passes is sent untrimmed.
                if (activity.binding.descriptionInput.text.toString().trim().length < 10) {
                    ToastUtils.showShortRes(activity, R.string.description_too_short)
                } else {
                    val sentence = activity.sentence
                    val word = activity.word
                    val itemId = activity.itemId
                    val description = activity.binding.descriptionInput.text.toString()
                    val request = SmartDictReportActivity.ReportRequest(sentence, word, itemId, description)
                    // The callback is attached before execute runs the request.
                    request.callback = ReportCallback(activity)
                    request.execute(activity)
                }
            }
            2 -> {
                (target as FlashcardView).flip(true, 0L)
            }
            3 -> {
                (target as TicketPictureDialog).pickPicture()
            }
            4 -> {
                val sheet = target as SettingsBottomSheet
                sheet.startActivity(Intent(sheet.activity, PracticeUnitActivity::class.java))
            }
            5 -> {
                (target as QuestionFragment).requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            else -> {
                val activity = target as WelcomeActivity
                val settings = AppSettings.getInstance()
                val key = PreferenceKey.WELCOME_DONE
                // The welcome flag is written only when it is not already true, so repeated taps
                // do not rewrite it.
                if (!settings.preferences.getBoolean(key.key, false)) {
                    settings.putPreference(key, true)
                }
                if (UserAccount.getInstance().isLoggedIn()) {
                    activity.openHome()
                } else {
                    val account = UserAccount.getInstance()
                    val callback = WelcomeAuthCallback(activity)
                    // A logged-out user is asked through AccountManager for a token of the account
                    // type given first. The activity is passed so the system can show its own
                    // account screens, and the reply reaches WelcomeAuthCallback through the
                    // AuthTokenCallback wrapper.
                    account.accountManager.getAuthTokenByFeatures(
                        "caldenix.ir",
                        "CaldeNix",
                        null,
                        activity,
                        null,
                        null,
                        AuthTokenCallback(callback),
                        null,
                    )
                }
            }
        }
    }
}
