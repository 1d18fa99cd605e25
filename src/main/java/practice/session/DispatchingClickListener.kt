/*
 * Routes a click to one of four behaviours chosen by the constructor's type code, casting host and
 * payload to the types that code expects. Type 0 adds or removes the current vocabulary card from
 * the Leitner box in a coroutine. Type 1 either submits the selected compose choices or advances.
 * Type 2 saves a reminder time, may schedule it, and reports it to a callback, and any other code
 * logs and runs an invoice action. Nothing is kept between clicks: every call rereads its state
 * from host and payload.
 */
package practice.session

import app.routing.AnalyticsLogger
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.databinding.VocabCardsBinding
import challenge.UserInput
import com.google.android.material.timepicker.MaterialTimePicker
import app.message.ContentAction
import ir.caldenix.content.learning.ui.challenge.ListenTapComposeChallengeView
import ir.caldenix.content.learning.ui.view.PracticeButton
import ir.caldenix.glossary.ui.LeitnerActivity
import app.task2.ResultCallback
import java.util.Date
import ir.caldenix.receiver.Reminder.ReminderScheduler as Reminder
import ir.caldenix.subscription.ui.InvoicesFragment
import java.util.Calendar
import kotlinx.coroutines.launch
import app.payment.PaymentBaseActivity
import practice.session.VocabCardsDialogFragment.LeitnerAction
import app.settings.AppSettings
import app.settings.PreferenceKey
import app.image.loader.DateUtils2
import app.message.execute

// Handles clicks for several screens; the type selects which one.
class DispatchingClickListener(
    private val type: Int,
    private val host: Any,
    private val payload: Any
) :
    View.OnClickListener {
    /**
     * host and payload must match type: 0 takes VocabCardsDialogFragment with VocabCardsBinding, 1
     * takes ListenTapComposeChallengeView with a () -> Unit, 2 takes MaterialTimePicker with
     * a ResultCallback of the picked Date, and any other value takes InvoicesFragment with ContentAction. A
     * mismatch throws ClassCastException here.
     */
    override fun onClick(v: View) {
        when(type) {
            0 -> {
                val fragment = host as VocabCardsDialogFragment
                val binding = payload as VocabCardsBinding
                // The card is taken from the adapter list at the pager's current index, so the
                // pager and the adapter must show the same list; an index outside that list
                // throws.
                val currentVocabItem = fragment.adapter.currentList[binding.pager.currentItem]

                when (v.tag) { // Determine action based on the tag
                    LeitnerAction.ADD_TO_LEITNER -> {
                        // Both actions are skipped silently when canOpen rejects the lesson
                        // activity, and a tag that matches neither action does nothing.
                        if (LeitnerActivity.Launcher.canOpen(fragment.lessonActivity)) {
                            val card = currentVocabItem.vocab.getGlossaryRefOrDefault()
                            // Launching in the view lifecycle scope cancels the add if the
                            // fragment's view is destroyed before it finishes.
                            fragment.viewLifecycleOwner.lifecycleScope.launch {
                                fragment.addCardCoroutine(card)
                            }
                        }
                    }

                    LeitnerAction.REMOVE_FROM_LEITNER -> {
                        if (LeitnerActivity.Launcher.canOpen(fragment.lessonActivity)) {
                            val card = currentVocabItem.vocab.getGlossaryRefOrDefault()
                            fragment.viewLifecycleOwner.lifecycleScope.launch {
                                fragment.removeCardCoroutine(card)
                            }
                        }
                    }
                }
            }
            1 -> {
                val view = host as ListenTapComposeChallengeView

                val binding = view.binding


                val onOptionClicked = payload as () -> Unit

                // Only CHECK and NEXT act, and other modes ignore the click. CHECK sends the text
                // of every selected choice as a Compose answer, which does nothing when
                // answerListener is null.
                when(binding.footer.getMode()) {
                    PracticeButton.PracticeButtonMode.CHECK -> {
                        view.answerListener?.invoke(
                            UserInput.Compose(
                                binding.container.getSelectedChoices().map { it.text }
                            )
                        )
                    }

                    PracticeButton.PracticeButtonMode.NEXT -> {
                        onOptionClicked()
                    }
                    else -> Unit
                }
            }
            2 -> {
                // The calendar starts at the current moment, and only hour and minute come from
                // the picker, with seconds and milliseconds zeroed. Picking 7:30 therefore yields
                // today at 07:30:00.000, even if that moment has already passed.
                val calendar = Calendar.getInstance()
                val dialog = host as MaterialTimePicker
                calendar.set(Calendar.HOUR_OF_DAY, dialog.hour)
                calendar.set(Calendar.MINUTE, dialog.minute)
                calendar.set(Calendar.SECOND, 0)
                calendar.set(Calendar.MILLISECOND, 0)

                val settings = AppSettings.SettingsHolder.getInstance()
                val time = calendar.time
                // The time is stored as epoch milliseconds.
                settings.putPreference(PreferenceKey.LEITNER_REMINDER_TIME, time.time)

                // Check if the Leitner reminder is enabled
                if (settings.isLeitnerReminderEnabled()) {
                    // Schedule the reminder
                    Reminder.scheduleGlossaryReminder(
                        settings.context,
                        time
                    )
                    AnalyticsLogger.logSettingsChange(
                        "leitner_reminder",
                        DateUtils2.formatTime(time)
                    )
                }
                // The flag is read before this line sets it. A pick made while reminders are off
                // saves the time and enables them, but neither schedules nor logs during this
                // click.
                AppSettings.SettingsHolder.getInstance().setLeitnerReminderEnabled(true)
                (payload as ResultCallback<Date>).onSuccess(calendar.time, null)
            }
            else -> {
                val fragment = host as InvoicesFragment
                val context = fragment.paymentActivity
                val action = payload as ContentAction
                // The action name is logged before branching, and the non-null assertion throws
                // when action.action is null.
                AnalyticsLogger.logActivityButtonClick(
                    context,
                    "MyInvoicesFragment",
                    action.action!!.name.lowercase()
                )

                // CHECK_PAYMENT is diverted to onPaymentUnavailable instead of running the action.
                if (action.action == ContentAction.ActionType.CHECK_PAYMENT) {
                    fragment.paymentActivity.onPaymentUnavailable()
                } else {
                    action.execute(fragment.paymentActivity)
                }
            }
        }
    }
}
