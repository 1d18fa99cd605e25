/*
 * Dispatches one-argument callbacks on an integer kind. Kind 0 handles DataStore corruption, kind
 * 1 reacts to text by toggling a practice button, and every other kind renders a streak result
 * onto the user activity fragment. The target is cast to what each branch needs. The streak branch
 * reads the fragment's binding again for each view it touches. For a non-null streak, it starts a
 * progress coroutine in the view model's scope before it fills the card.
 */
package app.learning

import android.os.Process
import androidx.appcompat.widget.AppCompatCheckBox
import attribution.ViewModelScope
import colors.ColorResolver
import app.coroutines.builders.CoroutineLauncher
import androidx.datastore.core.CorruptionException
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlin.jvm.functions.Function1
import app.locale.LocaleConfig
import app.locale.TextFormatter
import app.practice.PracticeButtonHolder
import app.useractivity.periodic.ProgressTracker
import app.useractivity.ui.UserActivityFragment
import attribution.Calendar2
import io.sentry.android.core.SentryLogcatAdapter
import ir.caldenix.content.learning.ui.view.PracticeButton
import reminders.Streak
import util.result.ResultWrapper

class ViewStateHandler(
  private val target: Any,
  private val kind: Int,
) : Function1<Any?, Any?> {
  override fun invoke(o1: Any?): Any? {
    val receiver = target
    when (kind) {
      0 -> {
        val exception = o1 as CorruptionException
        // The corruption is logged with the storage name and process id, and empty preferences are
        // returned in place of the corrupted data.
        SentryLogcatAdapter.e(JavaDataStorage::class.simpleName, "CorruptionException in " + (receiver as JavaDataStorage).name + " DataStore running in process " + Process.myPid(), exception)
        return emptyPreferences()
      }
      1 -> {
        val text = o1 as String
        val button = (receiver as PracticeButtonHolder).button as PracticeButton
        // The button is enabled only while the text is non-empty.
        button.setEnabled(text.length > 0)
        return Unit
      }
      else -> {
        val result = o1 as ResultWrapper<Streak>?
        val streak = result?.value
        val fragment = receiver as UserActivityFragment
        // A null result and a result without a value both take this path. The activity view's
        // visibility is set and the title shows a formatted zero.
        if (streak == null) {
          val binding = fragment.binding
          val activityView = binding.activityView
          activityView.setVisibility(8)
          val titleBinding = fragment.binding
          val countText = TextFormatter.formatNumber(0)
          titleBinding.strokeTitle.setText(countText)
        } else {
          val binding = fragment.binding
          val activityView = binding.activityView
          activityView.setVisibility(0)
          val current = result?.value
          if (current != null) {
            val viewModel = fragment.getViewModel()
            val previous = viewModel.streakData.value
            // Sets the view model's streak data again, as a success holding its previous value, or
            // null when there was none.
            viewModel.streakData.i(ResultWrapper.success(previous?.value))

            CoroutineLauncher.launch(ViewModelScope.of(viewModel), null, null, ProgressTracker(viewModel, current, null), 3)

            val cardBinding = fragment.binding
            val activity = fragment.activity
            val endsAfterToday = current.endsAfterToday
            // When endsAfterToday is true the first color is used. Otherwise a frozen last day
            // picks the second color and anything else the third.
            val color = ColorResolver.resolve(activity, if (endsAfterToday) 2131099845 else if (current.lastDayFrozen) 2131100151 else 2131100872)
            cardBinding.card.setCardBackgroundColor(color)

            val countBinding = fragment.binding
            val totalDays = current.totalDays
            // The count shows zero when endsAfterToday is true, and the total days otherwise.
            val countText = TextFormatter.formatNumber(if (!endsAfterToday) totalDays else 0)
            countBinding.strokeTitle.setText(countText)

            val daysBinding = fragment.binding
            daysBinding.activityView.setDays(totalDays)

            val firstCalendar = Calendar2()
            firstCalendar.setTime(current.firstDay.day())
            val firstDay = firstCalendar.day

            val lastCalendar = Calendar2()
            lastCalendar.setTime(current.lastDay.day())
            val lastDay = lastCalendar.day

            val rangeBinding = fragment.binding
            val startDay = firstDay.toString()
            val startMonth = firstCalendar.getPersianMonthName()
            val endDay = lastDay.toString()
            val endMonth = lastCalendar.getPersianMonthName()
            val userActivityView = rangeBinding.activityView
            val viewBinding = userActivityView.binding
            val titleView = viewBinding.header.title
            var title: String? = null
            // Month names are compared ignoring case. One shared month gives a title with both
            // days and a single month name, while different months pair each day with its own
            // month. For example, days 3 and 9 of one month fill the first format with 3, 9 and
            // that month.
            if (startMonth.equals(endMonth, ignoreCase = true)) {
              val format = userActivityView.context.getString(2132017966, startDay, endDay, startMonth)
              title = TextFormatter.localize(format, LocaleConfig.defaultLanguage)
            } else {
              val format = userActivityView.context.getString(2132017967, startDay, startMonth, endDay, endMonth)
              title = TextFormatter.localize(format, LocaleConfig.defaultLanguage)
            }
            titleView.setText(title)

            val layoutBinding = fragment.binding
            val childCount = layoutBinding.layout.getChildCount()
            var index = 0
            // Every child of the layout must be an AppCompatCheckBox. A box is checked only when
            // endsAfterToday is false and its index is below todayIndex, so with todayIndex 3 and
            // seven boxes, the first three are checked.
            while (index < childCount) {
              val childBinding = fragment.binding
              val child = childBinding.layout.getChildAt(index)
              (child as AppCompatCheckBox).setChecked(!endsAfterToday && index < current.todayIndex)
              index += 1
            }
          }
        }
        return Unit
      }
    }
  }
}
