/*
 * Builds the reminder settings screen. The screen binds the stored reminder, display-mode and
 * auto-play preferences to their rows and attaches the listeners for those rows. refreshSummary
 * writes the formatted reminder time into the reminder row and adds a red "blocked!" badge when
 * the reminder is on but its notification channel is blocked. onReminderSwitched either warns
 * about the blocked channel or opens a time picker seeded with the stored time, and a confirmed
 * pick refreshes the summary. The activity must be set in onAttach and the binding inflated before
 * refreshSummary runs, because it reads both.
 */
package ir.caldenix.glossary.ui

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import practice.session.DispatchingClickListener
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import databinding.LeitnerSettingsBinding
import app.dialog2.showChoice
import ir.caldenix.R
import kotlinx.coroutines.sync.Mutex
import app.listeners.ActionClickListener
import app.listeners.DialogClickListener
import app.listeners.LeitnerAutoPlayListener
import app.listeners.MultiClickListener
import app.listeners.ReminderCheckedListener
import app.listeners.SettingClickListener
import app.listeners.SettingsClickListener
import app.listeners.ViewActionListener
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.settings.AppSettings
import app.settings.PreferenceKey
import app.span.PaddedBackgroundSpan
import app.task2.ResultCallback
import app.image.loader.DateUtils2
import app.image.loader.NotificationHelper
import java.util.Calendar
import java.util.Date

class ReminderSettingsFragment : Fragment() {

    internal val mutex = Mutex()
    /**
     * The JvmName overrides keep this property's accessors from clashing with Fragment's own final
     * getActivity method on the JVM.
     */
    @get:JvmName("getHostActivity") @set:JvmName("setHostActivity")
    lateinit var activity: FragmentActivity
    lateinit var binding: LeitnerSettingsBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This is stored before onCreateView, because refreshSummary is called there and would
        // throw on the uninitialized lateinit otherwise.
        activity = requireActivity()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = LeitnerSettingsBinding.inflate(inflater, container, false)
        binding.actionSetting.setOnClickListener(MultiClickListener(this, 0))
        // This must come after the binding assignment, because refreshSummary writes into
        // binding.reminder.
        refreshSummary()

        // A preference that was never saved reads as false, so the switch starts off.
        binding.reminder.setSwitchChecked(
            AppSettings.instance.preferences.getBoolean(PreferenceKey.LEITNER_REMINDER_ENABLED.key, false)
        )
        binding.reminder.setOnCheckChangeListener(ReminderCheckedListener(this))
        binding.reminder.setOnItemClickListener(SettingsClickListener(0, this, binding))

        binding.optionSetting.setOnClickListener(ActionClickListener(this, 0))

        binding.displayMode.value = AppSettings.instance.leitnerDisplayMode.toString()
        binding.displayMode.setOnClickListener(ViewActionListener(this, 0))

        binding.autoPlay.setSwitchChecked(AppSettings.instance.isLeitnerAutoPlay)
        binding.autoPlay.setOnCheckChangeListener(LeitnerAutoPlayListener())
        binding.autoPlay.setOnClickListener(SettingClickListener(0, this, binding))
        return binding.root
    }

    fun refreshSummary() {
        val time = DateUtils2.formatTime(AppSettings.instance.reminderTime)
        val summary: CharSequence = TextFormatter.format(time, LocaleConfig.defaultLanguage)
        val summaryBuilder = SpannableStringBuilder(summary)
        // The badge needs both conditions, so a disabled reminder never shows it even when the
        // channel is blocked.
        if (AppSettings.instance.preferences.getBoolean(PreferenceKey.LEITNER_REMINDER_ENABLED.key, false) &&
            NotificationHelper.isChannelBlocked(activity, "reminder")
        ) {
            summaryBuilder.append(" ")
            // The start is taken after the space, so the span covers only "blocked!".
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
            val start = summaryBuilder.length
            summaryBuilder.append("blocked!")
            val textColor = ContextCompat.getColor(activity, R.color.colorWhite)
            val backgroundColor = ContextCompat.getColor(activity, R.color.colorError)
            val background = PaddedBackgroundSpan(textColor, backgroundColor)
            summaryBuilder.setSpan(background, start, summaryBuilder.length, SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.reminder.value = summaryBuilder
    }

    fun onReminderSwitched(enabled: Boolean) {
        // Turning the reminder on while its channel is blocked only shows the explanation dialog
        // and returns, so no time picker opens.
        if (enabled && NotificationHelper.isChannelBlocked(activity, "reminder")) {
            showChoice(
                activity,
                R.string.annotation_blocked,
                R.string.summary_notification_blocked,
                DialogClickListener(this, 0),
            )
            return
        }

        // Only onSuccess does anything: it re-renders the summary so the newly saved time appears.
        // Start and error are ignored.
        val actionCallback = object : ResultCallback<Date> {
            override fun onStart() {}

            override fun onSuccess(data: Date, key: String?) {
                refreshSummary()
            }

            override fun onError(key: String, throwable: Throwable) {}
        }

        // The calendar is loaded with the stored time so its fields can prefill the picker. For
        // example, 21:30 gives HOUR_OF_DAY 21 and minute 30, which the 12-hour picker shows as
        // 9:30 PM.
        val calendar = Calendar.getInstance()
            .apply { time = AppSettings.instance.reminderTime }
        val timePicker = MaterialTimePicker.Builder()
            .setTimeFormat(TimeFormat.CLOCK_12H)
            .setHour(calendar.get(Calendar.HOUR_OF_DAY))
            .setMinute(calendar.get(Calendar.MINUTE))
            .build()
        // The callback is attached only to the confirm button, so cancelling the picker leaves the
        // summary unchanged.
        timePicker.addOnPositiveButtonClickListener(DispatchingClickListener(2, timePicker, actionCallback))
        timePicker.show(activity.supportFragmentManager, "TimePickerDialog")
    }
}
